/*
 * Keeps one shared instance that links a ContactManager to the SDK's friend list. attach stores
 * the manager and requests the list. The answer's profiles go into TFriendshipInfo, and then the
 * manager is told its contacts changed. release clears the link, so an answer that arrives later
 * is dropped.
 */
package com.ralbelio.tim;

import android.util.Log;

import com.ralbelio.cloudoa.controller.ContactManager;
import com.ralbelio.tim.model.inf.TFriendshipInfo;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the IM friends into TFriendshipInfo for the attached ContactManager.
 */
public class TFriendshipManager {
    private static final TFriendshipManager mInstance = new TFriendshipManager();
    /**
     * Read when the answer arrives, not when attach ran. After a second attach, the answer to an
     * earlier request goes to the newer manager.
     */
    private ContactManager mManager;

    public static TFriendshipManager getInstatnce() {
        return mInstance;
    }

    public void attach(ContactManager manager) {
        mManager = manager;
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int code, String desc) {
                // Errors are only logged, and the manager is not notified.
                Log.i("TFriendshipManager", code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMFriend> friends) {
                // Null when release ran before the answer came back; the profiles are then not
                // stored either.
                if (mManager == null) {
                    return;
                }
                List<TIMUserProfile> profiles = new ArrayList<>();
                for (TIMFriend friend : friends) {
                    profiles.add(friend.getTimUserProfile());
                }
                // Profiles are stored before the notification, so the manager reads the new
                // entries.
                TFriendshipInfo.getInstance().addProfiles(profiles);
                mManager.notifyContactsChanged();
            }
        });
    }

    public void release() {
        mManager = null;
    }
}
