package com.ralbelio.tim.event;

// SHELL: the IM part fills this in.
public class TMessageEvent {
    private static final TMessageEvent mInstance = new TMessageEvent();

    public static TMessageEvent getInstance() {
        return mInstance;
    }

    public void removeAll() {
    }
}
