/*
 * Robolectric tests of the app's instant-messaging screens and callbacks, driven through
 * AppDriver. Most tests log in to the home screen and fire an IM callback or listener by hand, the
 * way the SDK would. They then read the result from Robolectric shadows: posted notifications, log
 * lines by tag, toasts, or the fragment shown in a container. The conversation-row and
 * group-member tests build their objects directly instead. setUp runs before each test and empties
 * the TUserStatusEvent singleton's observer list, so only the current activity reacts to its
 * events.
 */
package com.ralbelio.cloudoa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralbelio.base.widget.AvatarView;
import com.ralbelio.cloudoa.account.LoginResult;
import com.ralbelio.cloudoa.fragments.LoginFragment;
import com.ralbelio.cloudoa.fragments.MainActivityFragment;
import com.ralbelio.cloudoa.fragments.OAConversationFragment;
import com.ralbelio.tim.ChatFragment;
import com.ralbelio.tim.EnterContactBean;
import com.ralbelio.tim.ParticularMessages;
import com.ralbelio.tim.adapter.GroupMemberListAdapter;
import com.ralbelio.tim.event.TUserStatusEvent;
import com.ralbelio.tim.model.NormalConversation;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.conversation.ConversationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The IM pages and calls as far as they run without the IM SDK's native part (it does not load
 * here).
 */
@RunWith(RobolectricTestRunner.class)
public class ImTest {

    @Before
    public void setUp() throws Exception {
        AppDriver.server();
        // observers of activities of earlier tests
        TUserStatusEvent.getInstance().removeAll();
    }

    @Test
    public void forcedOfflineNotifiesAndItsOverlayLogsOut() throws Exception {
        // loginToHome hands back the MainActivity already showing its home page, which the later
        // page lookups search in.
        final MainActivity activity = AppDriver.loginToHome("zhangsan");
        // The forced-offline callback is called directly on the singleton. The test then expects
        // the first posted notification to carry the other-device text, and the activity to show
        // its overlay.
        TUserStatusEvent.getInstance().onForceOffline();
        assertEquals("您的帐号已在其他设备登录", notificationTexts().get(0));
        assertTrue(activity.isShowExternelView());

        // tv_btn is the overlay's button. The logout it starts completes later, so waitUntil polls
        // until LoginFragment fills main_container instead of checking at once.
        activity.findViewById(R.id.tv_btn).performClick();
        AppDriver.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.page(activity, R.id.main_container, LoginFragment.class) != null;
            }
        });
        // After logout the overlay is gone, the login data is cleared and the forced-offline
        // notification has been removed, so the text list is empty.
        assertFalse(activity.isShowExternelView());
        assertNull(LoginResult.getInstance().getLoginData());
        assertTrue(notificationTexts().isEmpty());
    }

    @Test
    public void signatureExpiredTriesImLoginAgainAndTakesTheRefusal() throws Exception {
        MainActivity activity = AppDriver.loginToHome("zhangsan");
        // Clearing the log first means only lines written after the expiry event are compared
        // below.
        ShadowLog.clear();
        TUserStatusEvent.getInstance().onUserSigExpired();
        // settle lets the posted retry run before the log is read.
        AppDriver.settle();
        // Exactly two MainActivity lines, in this order: the retry first logs that IM is not
        // logged in, then that the login failed. The home fragment stays in place afterwards.
        assertEquals(Arrays.asList("IM未登录", "登录失败"), logs("MainActivity"));
        assertNotNull(AppDriver.page(activity, R.id.main_container, MainActivityFragment.class));
    }

    @Test
    public void systemMessageUidOpensItsPageNowOrOnceHomeStarts() throws Exception {
        MainActivity home = AppDriver.loginToHome("zhangsan");
        // On a running home, a "uid" extra in onNewIntent opens the chat page at once, with the
        // peer passed as the "identify" argument. The test expects that peer to be "10000" for
        // SENDER_APPROVAL.
        home.onNewIntent(new Intent().putExtra("uid", ParticularMessages.SENDER_APPROVAL));
        AppDriver.settle();
        assertChatPage(home, "10000");

        // a start with the saved login: the page waits for home
        final MainActivity again = AppDriver.launch(new Intent(Intent.ACTION_MAIN).putExtra("uid", "10000"));
        // Straight after launch the chat page is not there yet; it only appears once the home page
        // has started.
        assertNull(AppDriver.page(again, R.id.common_child_container, ChatFragment.class));
        AppDriver.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppDriver.page(again, R.id.common_child_container, ChatFragment.class) != null;
            }
        });
        assertChatPage(again, "10000");
        // The chat page sits in common_child_container while the home fragment still fills
        // main_container.
        assertNotNull(AppDriver.page(again, R.id.main_container, MainActivityFragment.class));
    }

    @Test
    public void messagesPageFromHomeTellsImIsNotConnected() throws Exception {
        MainActivity activity = AppDriver.loginToHome("zhangsan");
        AppDriver.openFromHome(activity, "消息");
        assertNotNull(AppDriver.page(activity, R.id.common_child_container, OAConversationFragment.class));
        // IM is never connected in these tests, so opening the messages page always ends in this
        // toast.
        assertEquals("即时通讯未连接，暂时不能收发消息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void conversationRowsNameAndPictureSystemSendersPeopleAndGroups() throws Exception {
        // For the system peer "10000", the name and the default avatar come from the peer id
        // alone, with no contact data.
        NormalConversation approval = new NormalConversation(conversation(TIMConversationType.C2C, "10000"));
        assertEquals("审批", approval.getName());
        assertEquals(R.drawable.icon_approval_year, approval.getDefaultAvatar());
        assertTrue(ParticularMessages.isparticularPeer("10010"));
        assertFalse(ParticularMessages.isparticularPeer("10008"));

        // A person's row shows the peer id as its name until a contact bean is set. The bean's
        // name is then trimmed, so " 李四 " becomes "李四", and its picture URL becomes the avatar.
        NormalConversation person = new NormalConversation(conversation(TIMConversationType.C2C, "u1"));
        assertEquals("u1", person.getName());
        person.setContactBean(new EnterContactBean("u1", " 李四 ", "http://img/1.png"));
        assertEquals("李四", person.getName());
        assertEquals("http://img/1.png", person.getAvatar());
        assertEquals(R.drawable.head_other, person.getDefaultAvatar());

        NormalConversation group = new NormalConversation(conversation(TIMConversationType.Group, "g1"));
        assertEquals("g1", group.getName());
        assertEquals(R.drawable.head_group, group.getDefaultAvatar());
    }

    @Test
    public void arrivingOfflinePushShowsANotification() throws Exception {
        AppDriver.loginToHome("zhangsan");
        TIMOfflinePushNotification push = new TIMOfflinePushNotification();
        push.setContent("您有一条新的审批");
        // Calls the offline-push listener registered on ConversationManager, as the SDK would. The
        // test expects exactly one notification whose text is the push content.
        ConversationManager.getInstance().getOfflinePushListener().handleNotification(push);
        assertEquals(Arrays.asList("您有一条新的审批"), notificationTexts());
    }

    @Test
    public void groupMemberRowsShowTheMemberOrThePlainImageForAnEmptySlot() {
        Context context = RuntimeEnvironment.getApplication();
        // The second bean has only empty strings and stands for an empty slot in the member grid.
        GroupMemberListAdapter adapter = new GroupMemberListAdapter(context, Arrays.asList(
                new EnterContactBean("u1", "李四", ""), new EnterContactBean("", "", "")));
        // In each row, child 1 of the AvatarView is the name TextView and child 0 the ImageView. A
        // member with an empty picture URL gets pic_avatar_default, while the empty slot gets
        // pic_57.
        AvatarView member = bind(adapter, 0);
        assertEquals("李四", ((TextView) member.getChildAt(1)).getText().toString());
        assertEquals(R.drawable.pic_avatar_default, imageRes(member));
        AvatarView empty = bind(adapter, 1);
        assertEquals("", ((TextView) empty.getChildAt(1)).getText().toString());
        assertEquals(R.drawable.pic_57, imageRes(empty));
    }

    /**
     * Without the native part a conversation has type and peer only (no summary, time, unread).
     */
    private static TIMConversation conversation(TIMConversationType type, String peer) throws Exception {
        // The empty braces create an anonymous subclass, and the second argument is an empty id
        // that the reflection below replaces with the wanted peer.
        TIMConversation conversation = new TIMConversation(type, "") {
        };
        // The lookup uses TIMConversation.class, not conversation.getClass(), because
        // getDeclaredField only finds fields declared by that exact class, and the anonymous
        // subclass declares none.
        Field field = TIMConversation.class.getDeclaredField("peer");
        // setAccessible lifts Java access checks so the field can be written whatever its
        // modifier.
        field.setAccessible(true);
        field.set(conversation, peer);
        return conversation;
    }

    private static void assertChatPage(MainActivity activity, String peer) {
        ChatFragment page = AppDriver.page(activity, R.id.common_child_container, ChatFragment.class);
        // If no ChatFragment is in the container, page is null and this line fails with a
        // NullPointerException rather than an assertion message.
        assertEquals(peer, page.getArguments().getString("identify"));
    }

    private static AvatarView bind(GroupMemberListAdapter adapter, int position) {
        // A new FrameLayout serves only as the parent that onCreateViewHolder inflates against;
        // view type 0 is passed.
        GroupMemberListAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.onBindViewHolder(holder, position);
        // The cast expects each row's itemView to be an AvatarView, which the two image helpers
        // then read.
        return (AvatarView) holder.itemView;
    }

    private static int imageRes(AvatarView view) {
        // The shadow records the resource id the drawable was loaded from, so tests can compare it
        // with R.drawable constants.
        return shadowOf(((ImageView) view.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    private static List<String> notificationTexts() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Bundle.getString gives null when a notification has no EXTRA_TEXT, so the list can
            // hold nulls.
            texts.add(notification.extras.getString(Notification.EXTRA_TEXT));
        }
        return texts;
    }

    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // getLogsForTag returns only the entries logged under that tag, in logging order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }
}
