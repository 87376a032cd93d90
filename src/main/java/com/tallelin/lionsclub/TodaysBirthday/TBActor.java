package com.tallelin.lionsclub.TodaysBirthday;

/**
 * One birthday or anniversary row: the member's name, a running id, contact, date of birth and
 * the date the row is listed under.
 */
public class TBActor {
    private String name;
    private String id;
    private String contact;
    private String dob;
    private String date;

    public TBActor(String name, String id, String contact, String dob, String date) {
        this.name = name;
        this.id = id;
        this.contact = contact;
        this.dob = dob;
        this.date = date;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getContact() {
        return contact;
    }

    public String getDob() {
        return dob;
    }

    public String getDate() {
        return date;
    }
}
