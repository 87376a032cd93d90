/*
 * Holds one group entry for the group list, a key and a display name, set and read through plain
 * accessors with no other logic.
 */
package com.tallelin.lionsclub.groupchat;

public class GroupListActor {
    String Key;
    String groupName;

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

}
