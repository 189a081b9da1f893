/*
 * Fans out the SDK's forced-offline and expired-signature callbacks to every registered
 * UserStatusLisener, through one shared instance.
 */
package com.ralbelio.tim.event;

import com.tencent.imsdk.TIMUserStatusListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's user-status listener (see OApplication), passed to the observers.
 */
public class TUserStatusEvent implements TIMUserStatusListener {
    public interface UserStatusLisener {
        void onForceOffline();

        void onUserSigExpired();
    }

    private static final TUserStatusEvent mInstance = new TUserStatusEvent();

    /**
     * A copy-on-write list lets a listener add or remove listeners while a callback loop runs,
     * without ConcurrentModificationException; each loop sees the list as it was when the loop
     * began. Adding the same listener twice makes it called twice, and one remove takes away only
     * one of the two.
     */
    private final List<UserStatusLisener> mObservers = new CopyOnWriteArrayList<>();

    public static TUserStatusEvent getInstance() {
        return mInstance;
    }

    public void addObserver(UserStatusLisener lisener) {
        mObservers.add(lisener);
    }

    public void removeObserver(UserStatusLisener lisener) {
        mObservers.remove(lisener);
    }

    public void removeAll() {
        mObservers.clear();
    }

    @Override
    public void onForceOffline() {
        for (UserStatusLisener observer : mObservers) {
            observer.onForceOffline();
        }
    }

    @Override
    public void onUserSigExpired() {
        for (UserStatusLisener observer : mObservers) {
            observer.onUserSigExpired();
        }
    }
}
