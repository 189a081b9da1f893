/*
 * Caches EnterContactBean entries keyed by identifier. They are filled from SDK profile lists and
 * read one at a time, and getInstance builds the shared instance on first use.
 */
package com.ralbelio.tim.model.inf;

import com.ralbelio.tim.EnterContactBean;
import com.tencent.imsdk.TIMUserProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM profiles fetched (friends, peers) by identifier; setInstance(null) forgets them.
 */
public class TFriendshipInfo {
    private static TFriendshipInfo mInstance;

    private final Map<String, EnterContactBean> mProfiles = new HashMap<>();

    public static TFriendshipInfo getInstance() {
        // After setInstance(null), the next call builds a new, empty cache.
        if (mInstance == null) {
            mInstance = new TFriendshipInfo();
        }
        return mInstance;
    }

    public void setInstance(TFriendshipInfo instance) {
        mInstance = instance;
    }

    public EnterContactBean getProfile(String identifier) {
        // Null for an identifier that was never added.
        return mProfiles.get(identifier);
    }

    public void addProfiles(List<TIMUserProfile> profiles) {
        for (TIMUserProfile profile : profiles) {
            // A repeated identifier replaces the earlier bean, so the latest list wins.
            mProfiles.put(profile.getIdentifier(),
                    new EnterContactBean(profile.getIdentifier(), profile.getNickName(), profile.getFaceUrl()));
        }
    }
}
