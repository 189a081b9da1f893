package com.ralbelio.tim.event;

// SHELL: the IM part fills this in.
public class TRefreshEvent {
    private static final TRefreshEvent mInstance = new TRefreshEvent();

    public static TRefreshEvent getInstance() {
        return mInstance;
    }

    public void removeAll() {
    }
}
