/*
 * Opens the system location settings; the activity gets requestCode back in onActivityResult
 * afterwards.
 */
package com.ralbelio.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

public class PermissonUtil {

    public static void gotoGPSSetting(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
