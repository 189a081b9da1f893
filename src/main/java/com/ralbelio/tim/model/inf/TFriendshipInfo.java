package com.ralbelio.tim.model.inf;

// SHELL: the IM part fills this in.
public class TFriendshipInfo {
    private static TFriendshipInfo mInstance;

    public static TFriendshipInfo getInstance() {
        if (mInstance == null) {
            mInstance = new TFriendshipInfo();
        }
        return mInstance;
    }

    public void setInstance(TFriendshipInfo instance) {
        mInstance = instance;
    }
}
