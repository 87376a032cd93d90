/*
 * Fragment that shows a tabbed list of users: it inflates the userchat layout, gives the ViewPager
 * a UserListingPagerAdapter and ties the TabLayout to it, so the tabs follow the pages.
 */
package com.tallelin.lionsclub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toolbar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tallelin.lionsclub.ui.adapters.UserListingPagerAdapter;

public class UserChat extends Fragment {

    View view;
    private TabLayout mTabLayoutUserListing;
    private ViewPager mViewPagerUserListing;
    private Toolbar mToolbar;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.userchat,container,false);
        mTabLayoutUserListing = view.findViewById(R.id.tab_layout_user_listing);
        mViewPagerUserListing = view.findViewById(R.id.view_pager_user_listing);

        setupViewPager(mViewPagerUserListing);

        return view;


    }

    /**
     * Uses the child fragment manager because the pages are nested inside this fragment. It works
     * on the fields, not its parameter, and any exception is swallowed, leaving the pager without
     * an adapter.
     */
    private void setupViewPager(ViewPager viewPagerUserListing) {
        try {
            UserListingPagerAdapter adapter = new UserListingPagerAdapter(getChildFragmentManager());
            mViewPagerUserListing.setAdapter(adapter);
            mTabLayoutUserListing.setupWithViewPager(mViewPagerUserListing);
        } catch (Exception e) {
        }
    }
}
