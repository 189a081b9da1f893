package com.ralbelio.tim.event;

import com.tencent.imsdk.TIMUserStatusListener;

// SHELL: the IM part fills this in.
public class TUserStatusEvent implements TIMUserStatusListener {
    public interface UserStatusLisener {
        void onForceOffline();

        void onUserSigExpired();
    }

    private static final TUserStatusEvent mInstance = new TUserStatusEvent();

    public static TUserStatusEvent getInstance() {
        return mInstance;
    }

    public void addObserver(UserStatusLisener lisener) {
    }

    public void removeAll() {
    }

    @Override
    public void onForceOffline() {
    }

    @Override
    public void onUserSigExpired() {
    }
}
