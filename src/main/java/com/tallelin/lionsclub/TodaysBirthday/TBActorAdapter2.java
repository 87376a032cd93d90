package com.tallelin.lionsclub.TodaysBirthday;

import android.content.Context;

import java.util.ArrayList;

/**
 * The anniversary list's adapter of Todays_Birthday: the same adapter as TBActorAdapter.
 */
public class TBActorAdapter2 extends TBActorAdapter {

    public TBActorAdapter2(Context context, int resource, ArrayList<TBActor2> objects) {
        super(context, resource, objects);
    }
}
