package com.ralbelio.tim.model.inf;

// SHELL: the IM part fills this in.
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
        return "";
    }
}
