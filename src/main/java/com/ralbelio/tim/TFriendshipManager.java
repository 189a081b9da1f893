package com.ralbelio.tim;

import com.ralbelio.cloudoa.controller.ContactManager;

// SHELL: the IM part fills this in.
public class TFriendshipManager {
    private static final TFriendshipManager mInstance = new TFriendshipManager();

    public static TFriendshipManager getInstatnce() {
        return mInstance;
    }

    public void attach(ContactManager manager) {
    }

    public void release() {
    }
}
