/*
 * Turns each batch of new SDK messages into one Observable notification per message. The single
 * instance registers itself as a message listener when the class loads.
 */
package com.ralbelio.tim.event;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * The SDK's new messages, each passed to the observers as a TIMMessage.
 */
public class TMessageEvent extends Observable implements TIMMessageListener {
    private static final TMessageEvent mInstance = new TMessageEvent();

    /**
     * Private, so the listener is added only once, by the static instance.
     */
    private TMessageEvent() {
        TIMManager.getInstance().addMessageListener(this);
    }

    public static TMessageEvent getInstance() {
        return mInstance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage message : list) {
            // Observable skips notifyObservers unless setChanged ran first, so the flag is set
            // before every message; a batch of three messages gives three notifications.
            setChanged();
            notifyObservers(message);
        }
        return false;
    }

    /**
     * Observers stay registered until this clears them all.
     */
    public void removeAll() {
        deleteObservers();
    }
}
