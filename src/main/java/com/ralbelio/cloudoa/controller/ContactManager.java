package com.ralbelio.cloudoa.controller;

import com.ralbelio.tim.model.inf.TFriendshipInfo;

import java.util.Observable;

/**
 * Tells the pages that show IM contacts (its observers) when profiles have arrived.
 */
public class ContactManager extends Observable {
    private static final ContactManager mInstance = new ContactManager();

    public static ContactManager getInstance() {
        return mInstance;
    }

    public void notifyContactsChanged() {
        setChanged();
        notifyObservers();
    }

    public void removeAllListener() {
        deleteObservers();
    }

    public void release() {
        TFriendshipInfo.getInstance().setInstance(null);
    }
}
