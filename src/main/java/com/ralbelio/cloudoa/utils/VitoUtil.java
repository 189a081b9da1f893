/*
 * Supplies the id under which this device is bound to a user on the server.
 */
package com.ralbelio.cloudoa.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class VitoUtil {

    /**
     * This device's id: the system's ANDROID_ID, or one made once and kept.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        // The fallback lives in the private "device" preferences, so the same id comes back on
        // later calls until the app's data is cleared.
        SharedPreferences preferences = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        id = preferences.getString("device_id", null);
        // A random UUID is made only when none is stored yet. apply writes it in the background,
        // and the new id is returned at once.
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
