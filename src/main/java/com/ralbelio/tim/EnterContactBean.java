package com.ralbelio.tim;

// SHELL: the IM part fills this in.
public class EnterContactBean {
    public String getIndetifier() {
        return null;
    }

    public String getUsername() {
        return null;
    }

    public String getUserImg() {
        return null;
    }
}
