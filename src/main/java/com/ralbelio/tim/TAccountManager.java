/*
 * Wraps login, logout and the current user around the SDK's init check. Login also hooks
 * TRefreshEvent into the user config, so conversation refreshes reach that event's observers.
 */
package com.ralbelio.tim;

import com.ralbelio.tim.event.TRefreshEvent;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFriendAllowType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;

import java.util.HashMap;

/**
 * The IM account; no IM user is logged in while the SDK has not initialised.
 */
public class TAccountManager {

    /**
     * Gives the empty string, not null, when the SDK has not initialised.
     */
    public static String getLoginUser() {
        return TIMManager.getInstance().isInited() ? TIMManager.getInstance().getLoginUser() : "";
    }

    public static void login(String identifier, String userSig, TIMCallBack callBack) {
        TIMManager manager = TIMManager.getInstance();
        // The existing user config is copied with the refresh listener added. Without this step
        // TRefreshEvent would not hear refreshes for the session.
        if (manager.isInited()) {
            manager.setUserConfig(new TIMUserConfig(manager.getUserConfig()).setRefreshListener(TRefreshEvent.getInstance()));
        }
        manager.login(identifier, userSig, callBack);
    }

    public static void logout(TIMCallBack callBack) {
        // Before init nothing is done, and the callback is not called.
        if (TIMManager.getInstance().isInited()) {
            TIMManager.getInstance().logout(callBack);
        }
    }

    /**
     * Others must ask before they add this user as a friend.
     */
    public static void setAddFriendVerify() {
        // No callback is passed, so whether the change succeeded is not seen here.
        HashMap<String, Object> profile = new HashMap<>();
        profile.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_ALLOWTYPE, TIMFriendAllowType.TIM_FRIEND_NEED_CONFIRM);
        TIMFriendshipManager.getInstance().modifySelfProfile(profile, null);
    }
}
