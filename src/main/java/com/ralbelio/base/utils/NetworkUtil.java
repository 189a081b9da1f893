/*
 * Answers questions about the active network and opens the system's Wi-Fi or wireless settings.
 */
package com.ralbelio.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class NetworkUtil {

    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiState(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Checks the type only, so a Wi-Fi network that is still connecting also returns true.
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static void gotoWifiSetting(Activity activity, int requestCode) {
        // The result comes back to the activity's onActivityResult with requestCode.
        activity.startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), requestCode);
    }

    public static void gotoNetWorkSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        // The context may not be an activity, and starting an activity from any other context
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
