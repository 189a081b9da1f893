/*
 * Holds, in one shared instance, the home page's function entries, each a label paired with the
 * fragment class to open. init must run before getFunItems returns any entries. It clears and
 * rebuilds the list, so calling it again refreshes the labels without duplicating items.
 */
package com.ralbelio.cloudoa.helpers;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.ralbelio.cloudoa.R;
import com.ralbelio.cloudoa.fragments.OAConversationFragment;
import com.ralbelio.cloudoa.fragments.PunchSignFragment;
import com.ralbelio.cloudoa.fragments.SelectContactReceiveDocumentFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The functions the home page offers; each opens its page.
 */
public class HomeMoreFunHelper {
    private static final HomeMoreFunHelper mInstance = new HomeMoreFunHelper();
    private final List<FunItem> mFunItems = new ArrayList<>();

    public static HomeMoreFunHelper getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        mFunItems.clear();
        mFunItems.add(new FunItem(context.getString(R.string.fun_punch), PunchSignFragment.class));
        mFunItems.add(new FunItem(context.getString(R.string.fun_contacts), SelectContactReceiveDocumentFragment.class));
        mFunItems.add(new FunItem(context.getString(R.string.fun_message), OAConversationFragment.class));
    }

    public List<FunItem> getFunItems() {
        // The live list is returned, so a caller that changes it changes what every later caller
        // sees.
        return mFunItems;
    }

    public static class FunItem {
        public final String name;
        public final Class<? extends Fragment> page;

        FunItem(String name, Class<? extends Fragment> page) {
            this.name = name;
            this.page = page;
        }
    }
}
