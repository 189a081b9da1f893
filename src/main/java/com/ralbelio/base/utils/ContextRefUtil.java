package com.ralbelio.base.utils;

import android.content.Context;

/**
 * Holds the application context for code that has none at hand.
 */
public class ContextRefUtil {
    private static Context mAppContext;

    public static void setAppContext(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return mAppContext;
    }
}
