package com.tallelin.lionsclub.Todays_Birthday1;

import android.content.Context;

import com.tallelin.lionsclub.TodaysBirthday.TBActorAdapter;

import java.util.ArrayList;

/**
 * The adapter of Todays_Birthday1: the same adapter as TBActorAdapter.
 */
public class TBActorAdapter1 extends TBActorAdapter {

    public TBActorAdapter1(Context context, int resource, ArrayList<TBActor1> objects) {
        super(context, resource, objects);
    }
}
