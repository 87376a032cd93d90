/*
 * Binds a List<Chat> that the caller owns and refills. The adapter keeps the caller's list rather
 * than a copy, so the caller must notify it after every change. Each row shows the sender, the
 * text and a formatted time. Its gravity comes from comparing the message's senderUid with the uid
 * given at construction.
 */
package com.tallelin.lionsclub.ui.adapters;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallelin.lionsclub.R;
import com.tallelin.lionsclub.ui.models.Chat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rows of a one-to-one chat: your own messages on the right, the other's on the left.
 */
public class ChatRecyclerAdapter extends RecyclerView.Adapter<ChatRecyclerAdapter.ChatViewHolder> {
    /**
     * ChatActivity clears and refills this same list, then calls notifyDataSetChanged.
     */
    private final List<Chat> mChats;
    private final String mMyUid;

    public ChatRecyclerAdapter(List<Chat> chats, String myUid) {
        mChats = chats;
        mMyUid = myUid;
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
        return new ChatViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {
        Chat chat = mChats.get(position);
        holder.tvSender.setText(chat.sender);
        holder.tvMessage.setText(chat.message);
        // timestamp is epoch milliseconds. The pattern gives text like "05-Mar 04:07 PM", using
        // the default time zone and locale.
        holder.tvTime.setText(new SimpleDateFormat("dd-MMM hh:mm aa").format(new Date(chat.timestamp)));
        // Checked for null first, so a message with no senderUid is drawn on the left as someone
        // else's.
        holder.layout.setGravity(chat.senderUid != null && chat.senderUid.equals(mMyUid) ? Gravity.END : Gravity.START);
    }

    @Override
    public int getItemCount() {
        return mChats.size();
    }

    public static class ChatViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout;
        TextView tvSender, tvMessage, tvTime;

        public ChatViewHolder(View itemView) {
            super(itemView);
            // The item layout's root must be a LinearLayout, because it is cast directly and its
            // gravity positions the row.
            layout = (LinearLayout) itemView;
            tvSender = itemView.findViewById(R.id.tv_chat_sender);
            tvMessage = itemView.findViewById(R.id.tv_chat_message);
            tvTime = itemView.findViewById(R.id.tv_chat_time);
        }
    }
}
