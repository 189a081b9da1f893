package com.ralbelio.base.utils;

import android.content.Context;

public class FileUtils {

    /**
     * The address a data request goes to: a URL without a scheme gets "http://".
     */
    public static String getDataPathDefaultHttp(Context context, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        return "http://" + url;
    }
}
