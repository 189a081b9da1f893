// Plain stand-in for the licensed, camera-driven face liveness SDK. It keeps its settings; it
// cannot verify a licence, so initialize() always refuses it.
package com.baidu.idl.face.platform;

import android.content.Context;

public class FaceSDKManager {
    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return whether the licence was accepted: never here
     */
    public boolean initialize(Context context, String licenseID, String licenseFileName) {
        return false;
    }

    /**
     * @return the best frame of a liveness check as Base64 JPEG: none without an accepted licence
     */
    public String getBestImage() {
        return null;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }
}
