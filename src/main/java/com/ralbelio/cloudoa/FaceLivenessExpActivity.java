package com.ralbelio.cloudoa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.cloudoa.utils.Config;

/**
 * The face liveness check. It needs the face SDK's licence; with a face it returns resultCode 100
 * and the best frame as Base64 JPEG in "bestImage0", without one a message and no result.
 */
public class FaceLivenessExpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceSDKManager sdk = FaceSDKManager.getInstance();
        String bestImage = sdk.initialize(this, Config.licenseID, Config.licenseFileName) ? sdk.getBestImage() : null;
        if (bestImage == null) {
            ToastShow.toastShort(R.string.face_refused);
        } else {
            setResult(100, new Intent().putExtra("bestImage0", bestImage));
        }
        finish();
    }
}
