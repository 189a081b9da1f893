/*
 * Relays SDK refresh callbacks to java.util.Observable observers, with no argument.
 * TAccountManager.login sets the single instance as the session's refresh listener.
 */
package com.ralbelio.tim.event;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMRefreshListener;

import java.util.List;
import java.util.Observable;

/**
 * The SDK's conversation refreshes (registered at login), passed to the observers.
 */
public class TRefreshEvent extends Observable implements TIMRefreshListener {
    private static final TRefreshEvent mInstance = new TRefreshEvent();

    public static TRefreshEvent getInstance() {
        return mInstance;
    }

    @Override
    public void onRefresh() {
        // Without setChanged, notifyObservers would notify no one.
        setChanged();
        notifyObservers();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> list) {
        // The changed conversations are not passed on; observers get the same bare refresh signal
        // as a full refresh.
        onRefresh();
    }

    public void removeAll() {
        deleteObservers();
    }
}
