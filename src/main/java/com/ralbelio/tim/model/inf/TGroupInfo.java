/*
 * Looks up a group's name in the SDK's local group data, through a shared instance built on first
 * use.
 */
package com.ralbelio.tim.model.inf;

import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

/**
 * Group details as the SDK knows them.
 */
public class TGroupInfo {
    private static TGroupInfo mInstance;

    public static TGroupInfo getInstance() {
        if (mInstance == null) {
            mInstance = new TGroupInfo();
        }
        return mInstance;
    }

    public void setInstance(TGroupInfo instance) {
        mInstance = instance;
    }

    public String getGroupName(String groupId) {
        TIMGroupDetailInfo info = TIMGroupManager.getInstance().queryGroupInfo(groupId);
        // A missing group and a missing name both come back as the empty string, so callers never
        // get null.
        return info == null || info.getGroupName() == null ? "" : info.getGroupName();
    }
}
