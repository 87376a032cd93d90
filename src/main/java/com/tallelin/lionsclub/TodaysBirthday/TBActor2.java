package com.tallelin.lionsclub.TodaysBirthday;

/**
 * The anniversary row of Todays_Birthday: the same row as TBActor.
 */
public class TBActor2 extends TBActor {

    public TBActor2(String name, String id, String contact, String dob, String date) {
        super(name, id, contact, dob, date);
    }
}
