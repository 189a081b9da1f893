package com.ralbelio.tim;

import com.tencent.imsdk.TIMCallBack;

// SHELL: the IM part fills this in.
public class TAccountManager {
    public static String getLoginUser() {
        return null;
    }

    public static void login(String identifier, String userSig, TIMCallBack callBack) {
    }

    public static void logout(TIMCallBack callBack) {
    }

    public static void setAddFriendVerify() {
    }
}
