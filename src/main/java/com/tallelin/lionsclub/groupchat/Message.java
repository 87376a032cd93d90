/*
 * Chat message record whose public fields map to the stored sender, message, time and date keys.
 */
package com.tallelin.lionsclub.groupchat;

public class Message {
    public String sender;
    public String message;
    public String time;
    public String date;

}
