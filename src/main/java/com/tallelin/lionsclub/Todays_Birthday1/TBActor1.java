package com.tallelin.lionsclub.Todays_Birthday1;

import com.tallelin.lionsclub.TodaysBirthday.TBActor;

/**
 * The row of Todays_Birthday1: the same row as TBActor.
 */
public class TBActor1 extends TBActor {

    public TBActor1(String name, String id, String contact, String dob, String date) {
        super(name, id, contact, dob, date);
    }
}
