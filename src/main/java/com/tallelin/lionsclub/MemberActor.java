/*
 * Holds the nine text fields of one directory member, all set once by the constructor; nothing
 * changes them afterwards, and each getter returns its value as stored.
 */
package com.tallelin.lionsclub;

/**
 * One member row of the directory. The prefix is read back through getLodgeno.
 */
public class MemberActor {
    private String name;
    private String contact;
    /**
     * Holds whatever the caller passes third; BoardMembers passes the member's Prefix here.
     */
    private String lodgeno;
    private String dob;
    private String address;
    private String wedding;
    private String email;
    private String id;
    private String member_id;

    /**
     * All arguments are positional strings, so callers must keep this order; BoardMembers trims
     * each value before passing it.
     */
    public MemberActor(String name, String contact, String lodgeno, String dob, String address, String wedding, String email, String id, String member_id) {
        this.name = name;
        this.contact = contact;
        this.lodgeno = lodgeno;
        this.dob = dob;
        this.address = address;
        this.wedding = wedding;
        this.email = email;
        this.id = id;
        this.member_id = member_id;
    }

    public String getName() {
        return name;
    }

    public String getContact() {
        return contact;
    }

    public String getLodgeno() {
        return lodgeno;
    }

    public String getDob() {
        return dob;
    }

    public String getAddress() {
        return address;
    }

    public String getWedding() {
        return wedding;
    }

    public String getEmail() {
        return email;
    }

    public String getId() {
        return id;
    }

    public String getMember_id() {
        return member_id;
    }

    /**
     * MemberActorAdapter's search filter matches on this text.
     */
    @Override
    public String toString() {
        return name;
    }
}
