/*
 * Wraps the Tencent IM SDK's offline push calls in static helpers and keeps no state of its own.
 * setOfflinePushEnable switches push on for the TIMManager singleton, with the app's new_msg sound
 * for one-to-one and group chats. setSingleMsgOfflinePush attaches per-message settings to one
 * TIMMessage. The two upload methods register a vendor push token under a fixed numeric id.
 */
package com.ralbelio.tim;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.ralbelio.base.utils.ContextRefUtil;

public class OfflinePushManager {
    private void OfflinePushManager() {
    }

    /**
     * 开启离线推送，并设置单聊和群聊的提醒音
     */
    public static void setOfflinePushEnable(@NonNull Context context) {
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true); //开启离线推送

        Uri voiceUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + R.raw.new_msg);
        settings.setC2cMsgRemindSound(voiceUri);
        settings.setGroupMsgRemindSound(voiceUri);

        // Applied to the singleton, so the settings are global for the logged-in SDK instance.
        TIMManager.getInstance().setOfflinePushSettings(settings);
    }

    /**
     * 离线推送设置（消息发出之前设置）
     *
     * @param timMessage  消息体
     * @param offlinePush 是否离线推送
     */

    public static void setSingleMsgOfflinePush(@NonNull TIMMessage timMessage, boolean offlinePush) {
        TIMMessageOfflinePushSettings offlinePushSettings = new TIMMessageOfflinePushSettings();
        // When push is off, only the enabled flag is set; no Android or iOS settings are attached.
        if (offlinePush) {
            offlinePushSettings.setEnabled(true); //是否开启离线推送
            TIMMessageOfflinePushSettings.AndroidSettings androidSettings = new TIMMessageOfflinePushSettings.AndroidSettings();
            // Custom notify mode, with the title and sound below used for the Android
            // notification.
            androidSettings.setNotifyMode(TIMMessageOfflinePushSettings.NotifyMode.Custom); //收到推送的通知方式
            androidSettings.setTitle("三维云办公新消息");
            // Uses the application context from ContextRefUtil, so no caller context is needed
            // here.
            androidSettings.setSound(Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                    ContextRefUtil.getAppContext().getPackageName() + "/" + R.raw.new_msg));
            offlinePushSettings.setAndroidSettings(androidSettings);
            TIMMessageOfflinePushSettings.IOSSettings iosSettings = new TIMMessageOfflinePushSettings.IOSSettings();
            iosSettings.setBadgeEnabled(true);
            offlinePushSettings.setIosSettings(iosSettings);
        } else {
            offlinePushSettings.setEnabled(false);
        }
        timMessage.setOfflinePushSettings(offlinePushSettings);
    }


    /**
     * 设置离线推送监听器
     *
     * @param listener
     */
    public static void setOfflinePushListener(@NonNull TIMOfflinePushListener listener) {
        TIMManager.getInstance().setOfflinePushListener(listener);
    }

    //第三方推送相关内容
    public static final long MIPUSH_REG_ID = 3223;//小米

    /**
     * Paired with a Huawei token in UploadHuwPushRegId, as MIPUSH_REG_ID is with a Xiaomi token.
     */
    public static final long HUWPUSH_REG_ID = 3224;//华为


    //上传 mipush token
    public static void UploadMipushRegId(String mipush_token, final TIMCallBack callBack) {

        final long mipush_app_id = MIPUSH_REG_ID;

        // Wraps the fixed id and the vendor token; the callback reports whether the SDK accepted
        // the token.
        TIMOfflinePushToken mipush_token1 = new TIMOfflinePushToken(mipush_app_id, mipush_token);

        TIMManager.getInstance().setOfflinePushToken(mipush_token1, callBack);
    }


    //上传华为 token
    public static void UploadHuwPushRegId(String huawei_token, final TIMCallBack callBack) {

        final long huawei_app_id = HUWPUSH_REG_ID;

        TIMOfflinePushToken huawei_token1 = new TIMOfflinePushToken(huawei_app_id, huawei_token);

        TIMManager.getInstance().setOfflinePushToken(huawei_token1, callBack);
    }
}
