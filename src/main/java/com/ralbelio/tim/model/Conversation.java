/*
 * Defines what a conversation entry exposes: name, avatar, summary and time of the last message,
 * unread count, type and contact bean, plus actions to open it and to mark it read. Only the
 * identifier accessor is implemented here; it reads the protected field.
 */
package com.ralbelio.tim.model;

import android.content.Context;

import com.ralbelio.tim.EnterContactBean;
import com.tencent.imsdk.TIMConversationType;

public abstract class Conversation {
    protected TIMConversationType type;
    protected String identify;
    protected String name;

    public String getIdentify() {
        return identify;
    }

    public abstract int getDefaultAvatar();

    public abstract void navToDetail(Context context);

    public abstract String getLastMessageSummary();

    public abstract String getName();

    public abstract long getUnreadNum();

    public abstract void readAllMessage();

    public abstract long getLastMessageTime();

    public abstract TIMConversationType getType();

    public abstract EnterContactBean getContactBean();

    public abstract void setContactBean(EnterContactBean contactBean);
}
