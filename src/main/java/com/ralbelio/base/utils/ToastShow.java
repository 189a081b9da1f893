/*
 * Shows toasts with the application context from ContextRefUtil, so setAppContext must have run
 * first; the resource overloads resolve the string before showing it.
 */
package com.ralbelio.base.utils;

import android.widget.Toast;

public class ToastShow {

    public static void toastShort(String text) {
        toastShow(text, Toast.LENGTH_SHORT);
    }

    public static void toastShort(int resId) {
        toastShow(resId, Toast.LENGTH_SHORT);
    }

    public static void toastLong(String text) {
        toastShow(text, Toast.LENGTH_LONG);
    }

    public static void toastShow(int resId, int duration) {
        toastShow(ContextRefUtil.getAppContext().getString(resId), duration);
    }

    public static void toastShow(String text, int duration) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        Toast.makeText(ContextRefUtil.getAppContext(), text, duration).show();
    }
}
