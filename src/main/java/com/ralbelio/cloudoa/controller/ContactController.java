package com.ralbelio.cloudoa.controller;

// SHELL: the IM part fills this in.
public class ContactController {
    private static final ContactController mInstance = new ContactController();

    public static ContactController getInstance() {
        return mInstance;
    }

    public void uninit() {
    }
}
