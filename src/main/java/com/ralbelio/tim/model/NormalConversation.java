/*
 * Adapts one Tencent IM conversation to the app's Conversation model for the conversation list.
 * The constructor copies the SDK's type and peer id into the inherited fields, and the name and
 * avatar methods switch on those. System sender ids from ParticularMessages get fixed icons and
 * labels, while other peers use the attached contact bean or the raw id. The summary and time
 * methods weigh a saved draft against lastMessage, which is set from outside, and pick whichever
 * is newer.
 */
package com.ralbelio.tim.model;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.message.TIMConversationExt;
import com.ralbelio.base.utils.ContextRefUtil;
import com.ralbelio.tim.EnterContactBean;
import com.ralbelio.tim.IMPageJumpHelper;
import com.ralbelio.tim.ParticularMessages;
import com.ralbelio.tim.R;
import com.ralbelio.tim.model.inf.TGroupInfo;
import com.ralbelio.tim.model.msg.Message;
import com.ralbelio.tim.model.msg.TextMessage;

import java.util.ArrayList;

public class NormalConversation extends Conversation {

    /**
     * SDK conversation whose draft, unread count and read state are queried through a new
     * TIMConversationExt on each call.
     */
    private TIMConversation conversation;

    //对应的联系人资料
    private EnterContactBean contactBean;

    private ArrayList<String>  mGroupIds=new ArrayList<>();

    private Message lastMessage;
    /**
     * type and identify are fields of the parent class, filled once here and never refreshed.
     */
    public NormalConversation(TIMConversation conversation) {
        this.conversation = conversation;
        type = conversation.getType();
        identify = conversation.getPeer();
    }

    /**
     * 设置最后一条消息
     */
    public void setLastMessage(Message lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * 获取会话头像
     */
    @Override
    public int getDefaultAvatar() {
        // Every branch inside case C2C returns, so control never falls through to the group case.
        switch (type) {
            case C2C:
                switch (identify) {
                    case ParticularMessages.SENDER_APPROVAL:
                        return R.drawable.icon_approval_year;
                    case ParticularMessages.SENDER_NOTICE:
                        return R.drawable.icon_notify_year;
                    case ParticularMessages.SENDER_MEETING:
                        return R.drawable.icon_conference_year;
                    case ParticularMessages.SENDER_EMAIL:
                        return R.drawable.icon_email_year;
                    case ParticularMessages.SENDER_CALENDAR:
                        return R.drawable.icon_canlendar_year;
                    case ParticularMessages.SENDER_ATTENDANCE:
                        return R.drawable.icon_attendance_year;
                    case ParticularMessages.SENDER_DOCUMENT:
                        return R.drawable.icon_gongwen_year;
                    case ParticularMessages.SENDER_CLOUD:
                        return R.drawable.icon_cloud_storage_year;
                    case ParticularMessages.SENDER_DAYLY:
                        // Daily-log and reminder senders reuse the cloud storage icon.
                        return R.drawable.icon_cloud_storage_year;
                    case ParticularMessages.SENDER_BELATE:
                        return R.drawable.icon_cloud_storage_year;
                    default:
                        return R.drawable.head_other;


                }
            case Group:
                return R.drawable.head_group;

        }
        // Any type other than C2C or Group yields 0.
        return 0;
    }

    /**
     * 获取头像
     */
    public String getAvatar() {
        // Empty string until a contact bean is attached.
        return contactBean == null ? "" : contactBean.getUserImg();
    }

    /**
     * 跳转到会话详情页面
     *
     * @param context 上下文
     */
    @Override
    public void navToDetail(Context context) {
        IMPageJumpHelper.jumpChatPage(context, identify, type);
    }

    /**
     * 获取最后一条消息摘要
     */
    @Override
    public String getLastMessageSummary() {
        // If a draft exists, the newer of draft and last message wins. For example, a draft at
        // 1000 against a message at 900 shows the draft prefix plus the draft text. Equal times
        // show the message, matching getLastMessageTime.
        TIMConversationExt ext = new TIMConversationExt(conversation);
        String lastSummary;
        if (ext.hasDraft()) {
            TextMessage textMessage = new TextMessage(ext.getDraft());
            if (lastMessage==null||lastMessage.getMessage().timestamp() < ext.getDraft().getTimestamp()) {
                //草稿更新
                lastSummary = ContextRefUtil.getAppContext().getString(R.string.conversation_draft) + textMessage.getSummary();
            } else {
                lastSummary = lastMessage.getSummary();
            }
        } else {
            // No draft and no message gives an empty summary.
            lastSummary = lastMessage == null ? "" : lastMessage.getSummary();
        }
        return lastSummary;
    }

    /**
     * 会话名称
     */
    @Override
    public String getName() {
        // Group names come from the cached group info, falling back to the group id when it
        // returns an empty name.
        if (type == TIMConversationType.Group) {
            name = TGroupInfo.getInstance().getGroupName(identify);
            if (name.equals("")) {
                name = identify;
            }
        } else {
            // System senders get fixed labels whatever contact bean is attached.
            switch(identify)
            {
                case ParticularMessages.SENDER_NOTICE:
                    name = "公告";
                    break;
                case ParticularMessages.SENDER_APPROVAL:
                    name = "审批";
                    break;
                case ParticularMessages.SENDER_CALENDAR:
                    name = "日历";
                    break;
                case ParticularMessages.SENDER_MEETING:
                    name = "会议";
                    break;
                case ParticularMessages.SENDER_BELATE:
                    name = "提醒";
                    break;
                case ParticularMessages.SENDER_DAYLY:
                    name = "日志";
                    break;
                case ParticularMessages.SENDER_EMAIL:
                    name = "邮件";
                    break;
                case ParticularMessages.SENDER_DOCUMENT:
                    name = "公文";
                    break;
                case ParticularMessages.SENDER_ATTENDANCE:
                    name = "考勤";
                    break;
                case ParticularMessages.SENDER_CLOUD:
                    name = "云盘";
                    break;
                default:
                    // Ordinary peers use the contact's trimmed name, falling back to the peer id
                    // when there is no bean or the name is empty.
                    if(contactBean==null){
                        name = identify;
                    }else {
                        name = contactBean.getUsername();
                        if (TextUtils.isEmpty(name)) {
                            //会话名称默认为发送者的名称
                            name = identify;
                        }else {
                            name=name.trim();
                        }
                    }
                    break;
            }

        }
        return name;
    }

    /**
     * 获取未读消息数量
     */
    @Override
    public long getUnreadNum() {
        // Guards a null conversation here, though the summary and time methods do not.
        if (conversation == null) {
            return 0;
        }
        TIMConversationExt ext = new TIMConversationExt(conversation);
        return ext.getUnreadMessageNum();
    }

    /**
     * 设置当前会话全部已读
     */
    @Override
    public void readAllMessage() {
        if (conversation != null) {
            TIMConversationExt ext = new TIMConversationExt(conversation);
            ext.setReadMessage(null, null);
        }
    }

    /**
     * 获取最后消息的时间
     */
    @Override
    public long getLastMessageTime() {
        // Same tie rule as the summary: a draft newer than the last message, or any draft when
        // there is no message, gives the draft time.
        TIMConversationExt ext = new TIMConversationExt(conversation);
        if (ext.hasDraft()) {
            //草稿更新
            if (lastMessage!=null &&
                lastMessage.getMessage().timestamp() >= ext.getDraft().getTimestamp()
                    ) {

                return lastMessage.getMessage().timestamp();
            } else {

                return ext.getDraft().getTimestamp();
            }
        } else {
            // Without a draft or a message the time is 0.
            return lastMessage==null?0: lastMessage.getMessage().timestamp();
        }
    }

    @Override
    public TIMConversationType getType() {
        // Reads the type from the SDK object rather than the cached type field.
        return conversation.getType();
    }
    @Override
    public EnterContactBean getContactBean() {
        return contactBean;
    }

    /**
     * Attaching a contact affects the next getName and getAvatar calls, which read the bean on
     * demand.
     */
    @Override
    public void setContactBean(EnterContactBean contactBean) {
        this.contactBean = contactBean;

    }
}
