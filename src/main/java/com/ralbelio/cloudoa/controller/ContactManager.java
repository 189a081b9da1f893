package com.ralbelio.cloudoa.controller;

// SHELL: the IM part fills this in.
public class ContactManager {
    private static final ContactManager mInstance = new ContactManager();

    public static ContactManager getInstance() {
        return mInstance;
    }

    public void removeAllListener() {
    }

    public void release() {
    }
}
