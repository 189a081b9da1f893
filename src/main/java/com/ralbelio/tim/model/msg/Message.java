package com.ralbelio.tim.model.msg;

import com.tencent.imsdk.TIMMessage;

// SHELL: the IM part fills this in.
public abstract class Message {
    public TIMMessage getMessage() {
        return null;
    }

    public abstract String getSummary();
}
