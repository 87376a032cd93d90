/*
 * Public-field value object. ChatActivity fills every field from a room child; ChatRecyclerAdapter
 * reads sender, message, timestamp and senderUid.
 */
package com.tallelin.lionsclub.ui.models;

/**
 * One message of a one-to-one chat room (chat_rooms/<room id>/<push key>).
 */
public class Chat {
    public String sender;
    public String receiver;
    public String senderUid;
    public String receiverUid;
    public String message;
    /**
     * Epoch milliseconds taken when the message was sent.
     */
    public long timestamp;

    public Chat(String sender, String receiver, String senderUid, String receiverUid, String message, long timestamp) {
        this.sender = sender;
        this.receiver = receiver;
        this.senderUid = senderUid;
        this.receiverUid = receiverUid;
        this.message = message;
        this.timestamp = timestamp;
    }
}
