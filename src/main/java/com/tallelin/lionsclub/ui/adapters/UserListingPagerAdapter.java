/*
 * Provides one tab page per entry in sTitles. getCount follows the array's length, and
 * getPageTitle indexes the array by position.
 */
package com.tallelin.lionsclub.ui.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tallelin.lionsclub.groupchat.GroupListFragment;

/**
 * The pages of the chat home's tabs: the user's groups.
 */
public class UserListingPagerAdapter extends FragmentPagerAdapter {
    private static final String[] sTitles = new String[]{"Groups"};

    public UserListingPagerAdapter(FragmentManager fm) {
        // Only the visible page is moved to the resumed state; other pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        // Returns a new GroupListFragment for any position. With one title, position 0 is the only
        // one asked for.
        return new GroupListFragment();
    }

    @Override
    public int getCount() {
        return sTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return sTitles[position];
    }
}
