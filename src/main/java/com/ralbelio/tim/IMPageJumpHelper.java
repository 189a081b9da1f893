package com.ralbelio.tim;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;

// SHELL: the IM part fills this in.
public class IMPageJumpHelper {
    public static void jumpChatPage(Context context, String identify, TIMConversationType type) {
    }
}
