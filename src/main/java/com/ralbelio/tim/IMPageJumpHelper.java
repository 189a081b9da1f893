/*
 * Opens a chat page for one conversation by pushing a new ChatFragment onto the activity's child
 * container, with the identifier and conversation type as its arguments.
 */
package com.ralbelio.tim;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tencent.imsdk.TIMConversationType;

public class IMPageJumpHelper {

    /**
     * The context must be a FragmentActivity or the cast throws. The page goes on the back stack,
     * so Back removes it, and commitAllowingStateLoss lets the commit run even after the activity
     * has saved its state.
     */
    public static void jumpChatPage(Context context, String identify, TIMConversationType type) {
        ChatFragment page = new ChatFragment();
        page.setArguments(new Bundle());
        page.getArguments().putString("identify", identify);
        page.getArguments().putSerializable("type", type);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(R.id.common_child_container, page).addToBackStack(null).commitAllowingStateLoss();
    }
}
