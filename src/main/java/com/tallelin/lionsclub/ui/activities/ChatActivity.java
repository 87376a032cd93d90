/*
 * onCreate loads the sender's identity from preferences and Firebase Auth. openChat then reads the
 * receiver from the intent, derives the shared room id, and attaches a value listener that
 * rebuilds the whole message list whenever the room changes. sendMessage pushes a new child into
 * the same room, and the listener brings it back into the list. onResume and onPause publish
 * through FirebaseChatMainApp whether a chat is open and with whose email, and onDestroy detaches
 * the room listener. The receiver's email arrives asynchronously, so it is published on resume, or
 * when the lookup returns if the screen is already in front.
 */
package com.tallelin.lionsclub.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tallelin.lionsclub.ChatMainActivityPage;
import com.tallelin.lionsclub.FirebaseChatMainApp;
import com.tallelin.lionsclub.R;
import com.tallelin.lionsclub.fcm.FcmNotificationBuilderAll;
import com.tallelin.lionsclub.ui.adapters.ChatRecyclerAdapter;
import com.tallelin.lionsclub.ui.models.Chat;
import com.tallelin.lionsclub.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One-to-one chat with the receiver named in the extras (as a chat notification opens it). The
 * messages live under chat_rooms/<room id>, the room id being both uids sorted and joined by "_".
 * Each reply also goes to the receiver's device as a chat push.
 */
public class ChatActivity extends AppCompatActivity {
    private RecyclerView mRecyclerViewChat;
    private EditText mETxtMessage;
    private TextView tvReceiver;
    private ArrayList<Chat> chatList;
    private ChatRecyclerAdapter mChatRecyclerAdapter;
    private DatabaseReference mDatabaseReference;
    private DatabaseReference mChatRoomReference;
    private ValueEventListener mChatListener;
    /**
     * Filled from the launching intent's extras in openChat. name is what the title shows;
     * receiver is what each sent message records.
     */
    String receiver, receiverUid, receiverFirebaseToken, name;
    /**
     * senderName and senderEmail come from the UserDetails prefs, senderUid from Firebase Auth,
     * and roomId from chatRoomId.
     */
    String senderName, senderEmail, senderUid, roomId;
    /**
     * FCM_Messaging_Service compares the online chat user with the push's senderEmail, so the
     * receiver's email (read from Users/<receiver uid>) is what gets set.
     */
    String receiverEmail = "";
    /**
     * True only between onResume and onPause. It lets the email lookup publish the receiver only
     * while this screen is in front.
     */
    boolean inFront = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        tvReceiver = findViewById(R.id.tv_chat_receiver);
        mETxtMessage = findViewById(R.id.edit_text_message);
        mRecyclerViewChat = findViewById(R.id.recycler_view_chat);
        mRecyclerViewChat.setLayoutManager(new LinearLayoutManager(this));

        SharedPreferences sp = getSharedPreferences("UserDetails", MODE_PRIVATE);
        senderName = sp.getString("name", "");
        senderEmail = sp.getString("email", "");
        // Requires a signed-in Firebase user; getCurrentUser() returns null otherwise and this
        // line would throw.
        senderUid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        mDatabaseReference = FirebaseDatabase.getInstance().getReference();

        openChat(getIntent());
    }

    void openChat(Intent intent) {
        // Extras are read without checks, so the intent must carry a receiver uid; chatRoomId
        // dereferences it straight away.
        Bundle extras = intent.getExtras();
        receiver = extras.getString(Constants.ARG_RECEIVER);
        receiverUid = extras.getString(Constants.ARG_RECEIVER_UID);
        receiverFirebaseToken = extras.getString(Constants.ARG_FIREBASE_TOKEN);
        name = extras.getString(Constants.NAME);
        Log.w("chatWith", "" + receiver + " " + receiverUid);
        tvReceiver.setText(name);

        roomId = chatRoomId(senderUid, receiverUid);

        // One-time read of the receiver's email. It fills receiverEmail for the online-user flag
        // that FCM_Messaging_Service checks.
        mDatabaseReference.child("Users").child(receiverUid).child("email").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null) {
                    receiverEmail = dataSnapshot.getValue().toString();
                    // If the lookup returns after onPause, nothing is published, so a paused chat
                    // never marks itself online.
                    if (inFront) {
                        FirebaseChatMainApp.setOnlineChatUser(receiverEmail);
                    }
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });

        // A fresh list and adapter are built on each call, and the adapter shares this list
        // instead of copying it.
        chatList = new ArrayList<>();
        mChatRecyclerAdapter = new ChatRecyclerAdapter(chatList, senderUid);
        mRecyclerViewChat.setAdapter(mChatRecyclerAdapter);

        mChatRoomReference = mDatabaseReference.child(Constants.ARG_CHAT_ROOMS).child(roomId);
        mChatListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Each callback carries the whole room, not just the new message. Without clearing
                // first, every earlier message would be appended again.
                chatList.clear();
                // push keys are time-ordered, so the children come oldest first
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    // Each field is read through valueOf, so a missing text field shows as an
                    // empty string rather than null.
                    chatList.add(new Chat(
                            valueOf(snapshot.child("sender")),
                            valueOf(snapshot.child("receiver")),
                            valueOf(snapshot.child("senderUid")),
                            valueOf(snapshot.child("receiverUid")),
                            valueOf(snapshot.child("message")),
                            Long.parseLong(valueOf(snapshot.child("timestamp")))));
                }
                mChatRecyclerAdapter.notifyDataSetChanged();
                if (chatList.size() > 0) {
                    // Jumps to the newest message, the last child. An empty room is skipped
                    // because position -1 is not valid.
                    mRecyclerViewChat.scrollToPosition(chatList.size() - 1);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };
        mChatRoomReference.addValueEventListener(mChatListener);
    }

    /**
     * The smaller uid always comes first, so both sides get the same room. With uids "b7" and
     * "a3", "b7".compareTo("a3") is positive and the result is "a3_b7"; swapping the arguments
     * gives the same id.
     */
    static String chatRoomId(String uid1, String uid2) {
        if (uid1.compareTo(uid2) <= 0) {
            return uid1 + "_" + uid2;
        } else {
            return uid2 + "_" + uid1;
        }
    }

    /**
     * Turns an absent child into "" and anything else into its toString, so a number such as the
     * timestamp comes back as digits for Long.parseLong.
     */
    static String valueOf(DataSnapshot snapshot) {
        return snapshot.getValue() == null ? "" : snapshot.getValue().toString();
    }

    public void sendMessage(View v) {
        String message = mETxtMessage.getText().toString().trim();
        // The text is trimmed first, so whitespace-only input counts as empty and only shows the
        // toast.
        if (!message.equals("")) {
            Map<String, Object> map = new HashMap<>();
            map.put("sender", senderName);
            map.put("receiver", receiver);
            map.put("senderUid", senderUid);
            map.put("receiverUid", receiverUid);
            map.put("message", message);
            // Epoch milliseconds, read back by the room listener and formatted by
            // ChatRecyclerAdapter.
            map.put("timestamp", System.currentTimeMillis());
            // The message is not added to chatList here; the room listener picks up the new
            // push-key child and redraws.
            mChatRoomReference.push().setValue(map);
            // firebaseToken is this device's own token from prefs "token", so the receiver can
            // address a reply. receiverFirebaseToken is the device this push goes to.
            FcmNotificationBuilderAll.initialize()
                    .title(senderName)
                    .message(message)
                    .username(senderName)
                    .senderEmail(senderEmail)
                    .uid(senderUid)
                    .firebaseToken(getSharedPreferences("token", MODE_PRIVATE).getString("token", ""))
                    .receiverFirebaseToken(receiverFirebaseToken).send();
            // The input is cleared only after the write and push were both started.
            mETxtMessage.setText("");
        } else {
            Toast.makeText(this, "Enter Your Message", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        inFront = true;
        FirebaseChatMainApp.setChatActivityOpen(true);
        // receiverEmail may still be "" here if the lookup has not returned; the lookup callback
        // publishes it later.
        FirebaseChatMainApp.setOnlineChatUser(receiverEmail);
    }

    @Override
    protected void onPause() {
        super.onPause();
        inFront = false;
        FirebaseChatMainApp.setChatActivityOpen(false);
        // Cleared on pause so pushes from this receiver notify again while the chat is hidden.
        FirebaseChatMainApp.setOnlineChatUser("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the room listener would keep rebuilding the list of a destroyed screen on
        // every new message.
        mChatRoomReference.removeEventListener(mChatListener);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Starts the chat home and finishes, so Back leads there even when a notification opened
        // this chat with no back stack.
        startActivity(new Intent(ChatActivity.this, ChatMainActivityPage.class));
        finish();
    }
}
