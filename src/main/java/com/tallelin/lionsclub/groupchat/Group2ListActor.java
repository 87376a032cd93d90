/*
 * Mutable holder for one group's name, set and read through a plain getter and setter.
 */
package com.tallelin.lionsclub.groupchat;

public class Group2ListActor {
    String groupName;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

}
