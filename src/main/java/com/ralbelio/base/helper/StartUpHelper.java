/*
 * Keeps a first-open flag in a private preferences file through one shared instance, made lazily
 * from the application context so that no activity is held.
 */
package com.ralbelio.base.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers whether the app has been started before.
 */
public class StartUpHelper {
    private static StartUpHelper mInstance;
    private final SharedPreferences mPreferences;

    private StartUpHelper(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences("start_up", Context.MODE_PRIVATE);
    }

    public static synchronized StartUpHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new StartUpHelper(context);
        }
        return mInstance;
    }

    /**
     * True on the first start only.
     */
    public boolean isFirstOpen() {
        // The flag defaults to true and is cleared on the first read, so a second call during the
        // same first run already returns false.
        boolean first = mPreferences.getBoolean("first_open", true);
        if (first) {
            mPreferences.edit().putBoolean("first_open", false).apply();
        }
        return first;
    }
}
