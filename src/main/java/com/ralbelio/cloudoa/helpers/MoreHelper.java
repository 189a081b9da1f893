/*
 * Holds, in one shared instance, the home page's account actions as labels paired with an action
 * code that callers switch on. init clears and refills the list from string resources. It must run
 * before getMoreItems returns anything, and calling it again does not duplicate entries.
 */
package com.ralbelio.cloudoa.helpers;

import android.content.Context;

import com.ralbelio.cloudoa.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The account actions the home page offers.
 */
public class MoreHelper {
    /**
     * Codes that callers compare against MoreItem.action.
     */
    public static final int ACTION_SWITCH_DEPT = 1;
    public static final int ACTION_LOGOUT = 2;

    private static final MoreHelper mInstance = new MoreHelper();
    private final List<MoreItem> mMoreItems = new ArrayList<>();

    public static MoreHelper getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        mMoreItems.clear();
        mMoreItems.add(new MoreItem(context.getString(R.string.more_switch_dept), ACTION_SWITCH_DEPT));
        mMoreItems.add(new MoreItem(context.getString(R.string.more_logout), ACTION_LOGOUT));
    }

    public List<MoreItem> getMoreItems() {
        return mMoreItems;
    }

    public static class MoreItem {
        public final String name;
        public final int action;

        MoreItem(String name, int action) {
            this.name = name;
            this.action = action;
        }
    }
}
