/*
 * Base for messages that hold an SDK message and give a summary text; subclasses set the field,
 * and the draft form of TextMessage leaves it null.
 */
package com.ralbelio.tim.model.msg;

import com.tencent.imsdk.TIMMessage;

public abstract class Message {
    protected TIMMessage message;

    public TIMMessage getMessage() {
        return message;
    }

    public abstract String getSummary();
}
