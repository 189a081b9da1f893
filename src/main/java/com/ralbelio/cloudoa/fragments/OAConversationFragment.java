/*
 * Lists IM conversations as rows built by hand in a LinearLayout. load rebuilds the conversation
 * list from TIMManager and asks ContactController for missing peer profiles, and showRows redraws
 * the rows from that list and the cached profiles. Message and refresh events reload through
 * update, while ContactManager changes only redraw, so new profile data shows without reloading.
 * The observers added in setListener are removed in onDestroyView.
 */
package com.ralbelio.cloudoa.fragments;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.ContactAvatarUtil;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.base.utils.VTTimeUtil;
import com.ralbelio.base.widget.AvatarView;
import com.ralbelio.cloudoa.R;
import com.ralbelio.cloudoa.controller.ContactController;
import com.ralbelio.cloudoa.controller.ContactManager;
import com.ralbelio.tim.IMPageJumpHelper;
import com.ralbelio.tim.ParticularMessages;
import com.ralbelio.tim.event.TMessageEvent;
import com.ralbelio.tim.event.TRefreshEvent;
import com.ralbelio.tim.model.NormalConversation;
import com.ralbelio.tim.model.inf.TFriendshipInfo;
import com.ralbelio.tim.model.msg.TextMessage;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The IM conversations; a tap reads one and opens its chat page.
 */
public class OAConversationFragment extends BaseFragment implements Observer {
    /**
     * Filled only by load, and read by showRows and the row click listeners.
     */
    private final List<NormalConversation> mConversations = new ArrayList<>();
    private LinearLayout mList;

    /**
     * The chat page of a system sender of ParticularMessages; extra is not used.
     */
    public static void gotoCustomSysMsgPage(Activity activity, String userId, String extra) {
        // Every system sender opens a one-to-one chat with userId.
        IMPageJumpHelper.jumpChatPage(activity, userId, TIMConversationType.C2C);
    }

    @Override
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fg_conversation, null);
    }

    @Override
    public void findViews() {
        mList = (LinearLayout) contentView.findViewById(R.id.ll_conversations);
    }

    @Override
    public void initHeader() {
        header.setTitle(getString(R.string.fun_message));
    }

    @Override
    public void initContent() {
        load();
    }

    @Override
    public void setListener() {
        // Each addObserver here is paired with a deleteObserver in onDestroyView, so a destroyed
        // view gets no more updates.
        TMessageEvent.getInstance().addObserver(this);
        TRefreshEvent.getInstance().addObserver(this);
        ContactManager.getInstance().addObserver(this);
    }

    @Override
    public void refreashPage() {
        load();
    }

    @Override
    public void update(Observable observable, Object data) {
        // A contact change redraws from the kept list; any other event reloads the conversations
        // first.
        if (observable == ContactManager.getInstance()) {
            showRows();
        } else {
            load();
        }
    }

    @Override
    public void onDestroyView() {
        TMessageEvent.getInstance().deleteObserver(this);
        TRefreshEvent.getInstance().deleteObserver(this);
        ContactManager.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    /**
     * Asks for the profiles of the peers not known yet.
     */
    private void load() {
        // Before the IM SDK is initialised nothing is cleared or redrawn; only a toast is shown.
        if (!TIMManager.getInstance().isInited()) {
            ToastShow.toastShort(R.string.im_not_ready);
            return;
        }
        mConversations.clear();
        List<String> unknown = new ArrayList<>();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            // System conversations are never listed.
            if (conversation.getType() == TIMConversationType.System) {
                continue;
            }
            NormalConversation item = new NormalConversation(conversation);
            // A conversation without a last message gets no last message set.
            TIMMessage last = new TIMConversationExt(conversation).getLastMsg();
            if (last != null) {
                item.setLastMessage(new TextMessage(last));
            }
            mConversations.add(item);
            // Only one-to-one peers outside ParticularMessages and without a cached profile are
            // fetched, so known peers cost no request.
            if (conversation.getType() == TIMConversationType.C2C && !ParticularMessages.isparticularPeer(item.getIdentify())
                    && TFriendshipInfo.getInstance().getProfile(item.getIdentify()) == null) {
                unknown.add(item.getIdentify());
            }
        }
        if (!unknown.isEmpty()) {
            ContactController.getInstance().loadProfiles(unknown);
        }
        // Rows are drawn at once with whatever profiles are cached; any still missing show up on a
        // later redraw.
        showRows();
    }

    /**
     * Rows: picture, name and time over the summary and the unread count.
     */
    private void showRows() {
        mList.removeAllViews();
        for (final NormalConversation item : mConversations) {
            // The profile is looked up again on each redraw so rows pick up newly cached ones; it
            // may be null.
            item.setContactBean(TFriendshipInfo.getInstance().getProfile(item.getIdentify()));
            View row = LayoutInflater.from(mContext).inflate(R.layout.item_conversation, mList, false);
            ContactAvatarUtil.setAvatar((AvatarView) row.findViewById(R.id.av_avatar), item.getIdentify(), item.getName(),
                    item.getAvatar(), ContextCompat.getDrawable(mContext, item.getDefaultAvatar()));
            // Seconds are turned into milliseconds, e.g. 1600000000 becomes 1600000000000; a time
            // of 0 prints no time.
            long time = item.getLastMessageTime();
            ((TextView) row.findViewById(R.id.tv_name)).setText(item.getName() + "  " + (time == 0 ? "" : VTTimeUtil.getStrTime(time * 1000, "MM-dd HH:mm"))
                    + "\n" + item.getLastMessageSummary() + (item.getUnreadNum() > 0 ? "  (" + item.getUnreadNum() + ")" : ""));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Messages are marked read before the chat page opens.
                    item.readAllMessage();
                    item.navToDetail(getActivity());
                }
            });
            mList.addView(row);
        }
    }
}
