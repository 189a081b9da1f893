/*
 * Asks the IM SDK for the profiles of the given identifiers and, on success, adds them to
 * TFriendshipInfo and tells ContactManager's observers. A session counter ties each answer to the
 * session it was asked in: uninit moves it on, so answers arriving afterwards are dropped. Errors
 * are only logged.
 */
package com.ralbelio.cloudoa.controller;

import android.util.Log;

import com.ralbelio.tim.model.inf.TFriendshipInfo;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

/**
 * Fetches the IM profiles of conversation peers that are not friends.
 */
public class ContactController {
    private static final ContactController mInstance = new ContactController();

    private int mSession;

    public static ContactController getInstance() {
        return mInstance;
    }

    public void loadProfiles(List<String> identifiers) {
        // Captured now to compare with mSession when the answer arrives.
        final int session = mSession;
        TIMFriendshipManager.getInstance().getUsersProfile(identifiers, false, new TIMValueCallBack<List<TIMUserProfile>>() {
            @Override
            public void onError(int code, String desc) {
                Log.i("ContactController", code + " " + desc);
            }

            @Override
            public void onSuccess(List<TIMUserProfile> profiles) {
                // E.g. asked at session 0, then uninit runs and mSession is 1, so these profiles
                // are ignored.
                if (session == mSession) {
                    TFriendshipInfo.getInstance().addProfiles(profiles);
                    ContactManager.getInstance().notifyContactsChanged();
                }
            }
        });
    }

    /**
     * Profiles asked for before logout are dropped.
     */
    public void uninit() {
        mSession++;
    }
}
