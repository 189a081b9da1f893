package com.ralbelio.tim.model.msg;

import com.tencent.imsdk.ext.message.TIMMessageDraft;

// SHELL: the IM part fills this in.
public class TextMessage extends Message {
    public TextMessage(TIMMessageDraft draft) {
    }

    @Override
    public String getSummary() {
        return "";
    }
}
