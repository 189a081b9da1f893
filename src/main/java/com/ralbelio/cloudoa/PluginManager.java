/*
 * Wires the IM SDK's offline push into the app. initRuntimePlugin must run first: it stores the
 * application context that onImLogin later reads and routes offline push notifications to
 * NotificationHelper. onImLogin runs once the IM login succeeds, resets notifications and contact
 * state, then uploads each stored push token and reports the upload result to the login callback;
 * detachOfflinePushSdk turns offline push off again.
 */
package com.ralbelio.cloudoa;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralbelio.cloudoa.account.LoginCtrller;
import com.ralbelio.cloudoa.account.LoginResultCallBack;
import com.ralbelio.cloudoa.controller.ContactManager;
import com.ralbelio.tim.OfflinePushManager;
import com.ralbelio.tim.TFriendshipManager;
import com.ralbelio.tim.model.inf.TFriendshipInfo;
import com.ralbelio.tim.model.inf.TGroupInfo;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.TIMOfflinePushSettings;

/**
 * The offline push. No vendor push SDK is in this build; a vendor's push receiver would keep its
 * token in the "push_token" preferences under "mipush" or "hwpush".
 */
public class PluginManager {
    /**
     * Null until initRuntimePlugin runs, and onImLogin dereferences it, so initRuntimePlugin has
     * to be called before any IM login completes.
     */
    private static Context mContext;

    public static void initRuntimePlugin(Context context) {
        // The application context is kept rather than the one passed in, so this static field
        // holds no activity.
        mContext = context.getApplicationContext();
        OfflinePushManager.setOfflinePushListener(new TIMOfflinePushListener() {
            @Override
            public void handleNotification(TIMOfflinePushNotification notification) {
                NotificationHelper.getInstance().showCustomeMsg(notification.getContent());
            }
        });
    }

    /**
     * After IM login: MainActivity's steps, then the push tokens held, each reported.
     */
    public static void onImLogin(final LoginResultCallBack callBack) {
        // Notifications shown before this login are removed.
        NotificationHelper.getInstance().clearAll();
        OfflinePushManager.setOfflinePushEnable(mContext);
        TFriendshipManager.getInstatnce().attach(ContactManager.getInstance());
        LoginCtrller.getInstance().setAddFriendVerify();
        // The group and friendship info holders are both reset with null before this session's
        // profiles arrive.
        TGroupInfo.getInstance().setInstance(null);
        TFriendshipInfo.getInstance().setInstance(null);
        // One callback serves both uploads, so with two stored tokens the login callback hears two
        // results, one per upload, and with no token it hears none.
        TIMCallBack report = new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.PushDeviceTokenFail();
                }
            }

            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.PushDeviceTokenOk();
                }
            }
        };
        // contains is checked before each read, so a missing key causes no upload at all rather
        // than an upload of the empty default.
        SharedPreferences tokens = mContext.getSharedPreferences("push_token", Context.MODE_PRIVATE);
        if (tokens.contains("mipush")) {
            OfflinePushManager.UploadMipushRegId(tokens.getString("mipush", ""), report);
        }
        if (tokens.contains("hwpush")) {
            OfflinePushManager.UploadHuwPushRegId(tokens.getString("hwpush", ""), report);
        }
    }

    public static void detachOfflinePushSdk() {
        // Skipped when the SDK was never started, for example when its init returned false in
        // OApplication.
        if (TIMManager.getInstance().isInited()) {
            TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
            settings.setEnabled(false);
            TIMManager.getInstance().setOfflinePushSettings(settings);
        }
    }
}
