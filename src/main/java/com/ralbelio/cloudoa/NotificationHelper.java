/*
 * Posts status-bar notifications through one shared instance, each titled with the app name and
 * built on the app context from ContextRefUtil. On Android O and later the channel is created
 * before each post, because notifications there need a channel; clearAll cancels every
 * notification the app has shown.
 */
package com.ralbelio.cloudoa;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.ralbelio.base.utils.ContextRefUtil;

/**
 * The app's notifications in the status bar.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "oa_message";
    private static final NotificationHelper mInstance = new NotificationHelper();
    /**
     * Each message takes the next id, so new notifications stack instead of replacing earlier
     * ones; the counter lasts only for the process and clearAll does not reset it.
     */
    private int mNextId = 1;

    public static NotificationHelper getInstance() {
        return mInstance;
    }

    public void showCustomeMsg(String message) {
        Context context = ContextRefUtil.getAppContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists makes no duplicate, so doing this on
            // every message adds no second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(mNextId++, builder.build());
    }

    public void clearAll() {
        NotificationManagerCompat.from(ContextRefUtil.getAppContext()).cancelAll();
    }
}
