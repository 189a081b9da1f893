package com.ralbelio.base.utils;

import java.io.File;

public class ImgUtils {

    /**
     * The folder compressed images are written to.
     */
    public static String getThumnailDir() {
        File dir = new File(ContextRefUtil.getAppContext().getCacheDir(), "thumbnail");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
