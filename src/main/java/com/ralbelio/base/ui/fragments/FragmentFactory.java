/*
 * Creates pages by reflection through one shared instance, logging and returning null when
 * creation fails.
 */
package com.ralbelio.base.ui.fragments;

import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * Makes a new page by its class or its name; null when it cannot be made.
 */
public class FragmentFactory {
    private static final FragmentFactory mInstance = new FragmentFactory();

    public static FragmentFactory getInstance() {
        return mInstance;
    }

    public Fragment createFragment(Class<? extends Fragment> clazz) {
        try {
            // Needs an accessible no-argument constructor; otherwise the exception is caught below
            // and null returned.
            return clazz.newInstance();
        } catch (Exception e) {
            Log.e("FragmentFactory", "cannot create " + clazz.getName(), e);
            return null;
        }
    }

    public Fragment createFragment(String packageName, String simpleName) {
        try {
            // For example ("a.b", "Home") loads a.b.Home. A class that is not a Fragment makes
            // asSubclass throw ClassCastException, which this catch does not take.
            return createFragment(Class.forName(packageName + "." + simpleName).asSubclass(Fragment.class));
        } catch (ClassNotFoundException e) {
            Log.e("FragmentFactory", "no page " + simpleName, e);
            return null;
        }
    }
}
