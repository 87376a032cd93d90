package com.tallelin.lionsclub.NewTodaysBirthday;

/**
 * One anniversary entry of Todays_Birthday1: the member's name, the date and the contact.
 */
public class BirthdayModel {
    String name;
    String date;
    String contact;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }
}
