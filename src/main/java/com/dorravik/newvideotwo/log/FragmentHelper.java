/*
 * Static helpers that each commit their transaction at once.
 */
package com.dorravik.newvideotwo.log;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Adds fragments to a container hidden, and shows or hides them by tag or instance.
 */
public class FragmentHelper {

    public static void addFragment(FragmentManager manager, int containerId, Fragment fragment, String tag) {
        // The fragment is added and hidden in the same transaction, so it stays invisible until
        // showFragment is called with its tag.
        manager.beginTransaction().add(containerId, fragment, tag).hide(fragment).commit();
    }

    public static void showFragment(FragmentManager manager, String tag) {
        Fragment fragment = manager.findFragmentByTag(tag);
        // An unknown tag is ignored.
        if (fragment != null) {
            manager.beginTransaction().show(fragment).commit();
        }
    }

    public static void hideFragment(FragmentManager manager, Fragment fragment) {
        manager.beginTransaction().hide(fragment).commit();
    }
}
