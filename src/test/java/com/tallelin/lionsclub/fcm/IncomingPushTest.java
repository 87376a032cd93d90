/*
 * Hands RemoteMessages to FCM_Messaging_Service and checks the notifications it posts and the
 * screens their taps open. Group pushes are matched against membership stored in Firebase under
 * "Group Users" and against the member set by TestSupport.loggedIn. Chat pushes depend on
 * FirebaseChatMainApp's static open-chat state; when the sender's chat is on screen they go out as
 * a PushNotificationEvent on EventBus instead. Birthday topic pushes open Todays_Birthday1, and
 * static state a test changes is reset in finally blocks so later tests start without it.
 */
package com.tallelin.lionsclub.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;
import com.tallelin.lionsclub.FirebaseChatMainApp;
import com.tallelin.lionsclub.TestSupport;
import com.tallelin.lionsclub.Todays_Birthday1.Todays_Birthday1;
import com.tallelin.lionsclub.event.PushNotificationEvent;
import com.tallelin.lionsclub.groupchat.GroupMainActivity;
import com.tallelin.lionsclub.ui.activities.ChatActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class IncomingPushTest {

    /**
     * Notifications are counted and read through this manager's shadow.
     */
    private final NotificationManager manager =
            (NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void groupPushNotifiesTheGroupsOtherMembers() {
        // Neha is the logged-in member, so she receives group pushes but not the ones she sends.
        TestSupport.loggedIn("9800000002", "Neha Shah", "neha.shah@club.example");
        // Random names keep Firebase entries from other runs out of these groups.
        String group = "Push Group " + UUID.randomUUID();
        String others = "Push Others " + UUID.randomUUID();
        addMember(group, "Neha Shah");
        addMember(group, "Arun Mehta");
        // Arun belongs to both groups and Neha only to the first, so a push to the second has no
        // receiver here.
        addMember(others, "Arun Mehta");

        // as FcmNotificationBuilderAll sends it: data only, to the group topic
        receive(new RemoteMessage("/topics/androidgroup", groupData(group, "Arun Mehta"), null, null));
        Notification n = only();
        assertEquals("Group Notification", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(group + ": Meeting at six", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent's saved intent shows that a tap opens GroupMainActivity for this
        // group, with the group name in grpName.
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(GroupMainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(group, opens.getStringExtra("grpName"));

        // Clearing lets the next assertion show that neither of the following pushes posts
        // anything.
        manager.cancelAll();
        // Sent by Neha herself, so no notification.
        receive(new RemoteMessage("/topics/androidgroup", groupData(group, "Neha Shah"), null, null));
        // Neha is not a member of others, so no notification.
        receive(new RemoteMessage("/topics/androidgroup", groupData(others, "Arun Mehta"), null, null));
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void chatPushNotifiesUnlessThatChatIsOnScreen() {
        Map<String, String> data = new HashMap<>();
        data.put("grpStatus", "1");
        data.put("senderEmail", "arun.mehta@club.example");
        data.put("username", "Arun Mehta");
        data.put("uid", "uidArun");
        data.put("fcm_token", "tokenArun");
        // The third and fourth arguments come back as the notification's title and text, as the
        // assertions below show.
        RemoteMessage message = new RemoteMessage("1034567890", data, "Arun Mehta", "See you at six");

        receive(message);
        Notification n = only();
        assertEquals("Arun Mehta", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("See you at six", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), opens.getComponent().getClassName());
        // The sender's username, uid and fcm_token become the chat screen's receiver,
        // receiver_uid, firebaseToken and name extras.
        assertEquals("Arun Mehta", opens.getStringExtra("receiver"));
        assertEquals("uidArun", opens.getStringExtra("receiver_uid"));
        assertEquals("tokenArun", opens.getStringExtra("firebaseToken"));
        assertEquals("Arun Mehta", opens.getStringExtra("name"));

        manager.cancelAll();
        Events events = new Events();
        EventBus.getDefault().register(events);
        // With a chat open and its online user equal to the push's senderEmail, the service must
        // post the event for the open chat instead of notifying.
        FirebaseChatMainApp.setChatActivityOpen(true);
        FirebaseChatMainApp.setOnlineChatUser("arun.mehta@club.example");
        try {
            receive(message);
        } finally {
            FirebaseChatMainApp.setChatActivityOpen(false);
            FirebaseChatMainApp.setOnlineChatUser("");
            EventBus.getDefault().unregister(events);
        }
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(1, events.got.size());
        PushNotificationEvent e = events.got.get(0);
        assertEquals("Arun Mehta", e.getTitle());
        assertEquals("See you at six", e.getMessage());
        assertEquals("uidArun", e.getUid());
    }

    @Test
    public void dataOnlyChatPushOpensItsOwnSendersChat() {
        // a chat with another member is open (ChatActivity marks it so)
        FirebaseChatMainApp.setOnlineChatUser("ravi@club.example");
        Map<String, String> data = new HashMap<>();
        data.put("grpStatus", "1");
        data.put("username", "Arun Mehta");
        data.put("uid", "uidArun");
        data.put("fcm_token", "tokenArun");
        // One service instance takes both messages, so the test shows that the second notification
        // is built from the second message and not from anything left by the first.
        FCM_Messaging_Service service = Robolectric.buildService(FCM_Messaging_Service.class).create().get();
        service.onMessageReceived(new RemoteMessage("1034567890", data, "Arun Mehta", "See you at six"));
        // Only the notification for the second message should remain to be checked.
        manager.cancelAll();

        data.put("username", "Neha Shah");
        data.put("uid", "uidNeha");
        data.put("fcm_token", "tokenNeha");
        data.put("text", "On my way");
        try {
            // Null title and body make this a data-only message; the notification text comes from
            // the data's text.
            service.onMessageReceived(new RemoteMessage("1034567890", data, null, null));
        } finally {
            FirebaseChatMainApp.setOnlineChatUser("");
        }
        // receive idles the looper after each message; calling the service directly needs the same
        // step.
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = only();
        assertEquals("On my way", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        // All three extras must belong to Neha, the sender of this message.
        assertEquals("Neha Shah | uidNeha | tokenNeha", opens.getStringExtra("receiver") + " | "
                + opens.getStringExtra("receiver_uid") + " | " + opens.getStringExtra("firebaseToken"));
    }

    @Test
    public void birthdayTopicPushOpensUpcomingBirthdays() {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Birthdays today");
        // The leading space and trailing comma are trimmed, so " Arun Mehta, Neha Shah, " is shown
        // as "Arun Mehta, Neha Shah".
        data.put("message", " Arun Mehta, Neha Shah, ");
        receive(new RemoteMessage("/topics/birth1", data, null, null));

        Notification n = only();
        assertEquals("Birthday/Anniversary Notification :", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Arun Mehta, Neha Shah", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Todays_Birthday1.class.getName(), opens.getComponent().getClassName());
        // A tap opens the list with no extras at all.
        assertNull(opens.getExtras());
    }

    /**
     * Fails unless exactly one notification is posted, then returns it.
     */
    private Notification only() {
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /**
     * EventBus calls on() for each PushNotificationEvent posted while this object is registered;
     * the subscriber method must be public for EventBus to find it.
     */
    public static class Events {
        final List<PushNotificationEvent> got = new ArrayList<>();

        @Subscribe
        public void on(PushNotificationEvent event) {
            got.add(event);
        }
    }

    /** As CreateGroup stores a member: Group Users/<group>/<push key>/members. */
    private static void addMember(String group, String name) {
        // push() makes a new unique child key on each call, so a group can hold several members.
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference().child("Group Users").child(group).push();
        Map<String, String> map = new HashMap<>();
        map.put("members", name);
        ref.setValue(map);
    }

    /** What GroupMainActivity's Send puts in the push (FcmNotificationBuilderAll's data). */
    private static Map<String, String> groupData(String group, String sender) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Group Notification");
        data.put("text", group + ": Meeting at six");
        data.put("username", group);
        data.put("uid", sender);
        data.put("fcm_token", "");
        data.put("grpStatus", "2");
        return data;
    }

    /** The push service hands the message to the app's messaging service. */
    private static void receive(RemoteMessage message) {
        // A fresh service is made for each message, with create() running onCreate. The idle
        // afterwards ensures work it posted to the main thread, such as the notification, is done
        // before the caller checks.
        Robolectric.buildService(FCM_Messaging_Service.class).create().get().onMessageReceived(message);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
