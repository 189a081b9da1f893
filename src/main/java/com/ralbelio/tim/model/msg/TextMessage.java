/*
 * Copies a message's or a draft's elements into a list when it is built, and later builds the
 * summary from that list.
 */
package com.ralbelio.tim.model.msg;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.ext.message.TIMMessageDraft;

import java.util.ArrayList;
import java.util.List;

/**
 * The text elements of a message or a draft.
 */
public class TextMessage extends Message {
    private final List<TIMElem> mElems = new ArrayList<>();

    public TextMessage(TIMMessage message) {
        this.message = message;
        for (int i = 0; i < message.getElementCount(); i++) {
            mElems.add(message.getElement(i));
        }
    }

    /**
     * The draft form leaves message null, so getMessage returns null for it.
     */
    public TextMessage(TIMMessageDraft draft) {
        mElems.addAll(draft.getElems());
    }

    @Override
    public String getSummary() {
        StringBuilder summary = new StringBuilder();
        // Only text elements count, in order, and other elements are skipped. Text "Hi ", then an
        // image, then text "you" gives "Hi you"; with no text elements the result is the empty
        // string.
        for (TIMElem elem : mElems) {
            if (elem instanceof TIMTextElem) {
                summary.append(((TIMTextElem) elem).getText());
            }
        }
        return summary.toString();
    }
}
