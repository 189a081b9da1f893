/*
 * Shows one instant messaging conversation chosen by the identify and type arguments. It lists 20
 * fetched messages on open, then new ones pushed through TMessageEvent, then sent messages once
 * the SDK confirms them, each appended as a line of text. When the SDK is not initialised at
 * findViews there is no conversation, so the send button is disabled and nothing else loads. The
 * page registers as an observer in initContent and removes itself in onDestroyView, and for groups
 * it also loads a grid of members.
 */
package com.ralbelio.tim;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbelio.base.ui.fragments.BaseFragment;
import com.ralbelio.base.utils.ToastShow;
import com.ralbelio.tim.adapter.GroupMemberListAdapter;
import com.ralbelio.tim.event.TMessageEvent;
import com.ralbelio.tim.model.NormalConversation;
import com.ralbelio.tim.model.msg.TextMessage;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * A conversation's messages and a box to send text; a group's members above them. Opened by
 * IMPageJumpHelper.
 */
public class ChatFragment extends BaseFragment implements Observer {
    /**
     * Columns of the member grid. The member list is padded to a multiple of this.
     */
    private static final int MEMBER_COLUMNS = 5;

    private String mIdentify;
    private TIMConversationType mType;
    /**
     * Null when the SDK was not initialised at findViews. initHeader and initContent check it
     * before use.
     */
    private TIMConversation mConversation;
    private TextView mMessages;
    private EditText mInput;

    @Override
    public View getContentView() {
        return LayoutInflater.from(mContext).inflate(R.layout.fg_chat, null);
    }

    @Override
    public void findViews() {
        mMessages = (TextView) contentView.findViewById(R.id.tv_messages);
        mInput = (EditText) contentView.findViewById(R.id.et_msg);
        mIdentify = getArguments().getString("identify");
        mType = (TIMConversationType) getArguments().getSerializable("type");
        // The conversation is looked up only here, so a page opened before the SDK is ready stays
        // without one.
        if (TIMManager.getInstance().isInited()) {
            mConversation = TIMManager.getInstance().getConversation(mType, mIdentify);
        }
    }

    @Override
    public void initHeader() {
        // Without a conversation, the raw identify becomes the title.
        header.setTitle(mConversation == null ? mIdentify : new NormalConversation(mConversation).getName());
    }

    @Override
    public void initContent() {
        if (mConversation == null) {
            ToastShow.toastShort(R.string.im_not_ready);
            contentView.findViewById(R.id.btn_send).setEnabled(false);
            return;
        }
        // Registered only when a conversation exists, so update never runs on a page without one.
        TMessageEvent.getInstance().addObserver(this);
        final TIMConversationExt ext = new TIMConversationExt(mConversation);
        // Asks for 20 messages with no starting message given.
        ext.getMessage(20, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
                ToastShow.toastShort(desc);
            }

            @Override
            public void onSuccess(List<TIMMessage> messages) {
                // The list is walked from last to first, so the text shows the messages in the
                // reverse of the order the SDK returned them.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    show(messages.get(i));
                }
                // The conversation is marked read only after the fetched messages have been shown.
                ext.setReadMessage(null, null);
            }
        });
        if (mType == TIMConversationType.Group) {
            loadMembers();
        }
    }

    @Override
    public void setListener() {
        contentView.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        TIMMessage message = (TIMMessage) data;
        // Messages for every conversation arrive through the same event, and only those matching
        // both this type and this peer are shown.
        if (message.getConversation().getType() == mType && mIdentify.equals(message.getConversation().getPeer())) {
            show(message);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering here stops the shared event from calling show once this view is gone.
        TMessageEvent.getInstance().deleteObserver(this);
        super.onDestroyView();
    }

    private void send() {
        // Empty input sends nothing, but whitespace-only text is still sent.
        if (mInput.length() == 0) {
            return;
        }
        TIMMessage message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(mInput.getText().toString());
        message.addElement(elem);
        OfflinePushManager.setSingleMsgOfflinePush(message, true);
        mConversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                ToastShow.toastShort(desc);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                // A message is shown only on the SDK's success, so a failed send never appears in
                // the list.
                show(sent);
            }
        });
        // The box is cleared as soon as the send starts, before the SDK replies.
        mInput.setText("");
    }

    private void show(TIMMessage message) {
        // Each message becomes one line: the sender's id, or the own-label for messages this user
        // sent, then the text summary.
        mMessages.append((message.isSelf() ? mContext.getString(R.string.im_me) : message.getSender()) + ": "
                + new TextMessage(message).getSummary() + "\n");
    }

    private void loadMembers() {
        RecyclerView members = (RecyclerView) contentView.findViewById(R.id.rv_members);
        final GroupMemberListAdapter adapter = new GroupMemberListAdapter(mContext, null);
        members.setLayoutManager(new GridLayoutManager(mContext, MEMBER_COLUMNS));
        members.setAdapter(adapter);
        TIMGroupManager.getInstance().getGroupMembers(mIdentify, new TIMValueCallBack<List<TIMGroupMemberInfo>>() {
            @Override
            public void onError(int code, String desc) {
                ToastShow.toastShort(desc);
            }

            @Override
            public void onSuccess(List<TIMGroupMemberInfo> infos) {
                ArrayList<EnterContactBean> beans = new ArrayList<>();
                for (TIMGroupMemberInfo info : infos) {
                    beans.add(new EnterContactBean(info.getUser(), info.getUser(), ""));
                }
                // the slots left in the last row stay empty
                while (beans.size() % MEMBER_COLUMNS != 0) {
                    // With 7 members and 5 columns, three blank entries are added to reach 10.
                    beans.add(new EnterContactBean("", "", ""));
                }
                adapter.setNewList(beans);
            }
        });
    }
}
