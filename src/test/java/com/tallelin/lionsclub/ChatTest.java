/*
 * Robolectric tests that run the chat screens against the backend started before each test. They
 * cover the group list on the chat home, group creation, group messages and file attachments,
 * removing and adding members, listener cleanup after destruction, and the one-to-one chat opened
 * from a notification. Each test writes its fixtures straight into the database with the helpers
 * at the end and adds t to every name, so records left by other tests never match its checks.
 * Database results arrive asynchronously and are awaited with until; shown, rows and tap read and
 * drive lists as they are drawn.
 */
package com.tallelin.lionsclub;

import static com.tallelin.lionsclub.TestSupport.app;
import static com.tallelin.lionsclub.TestSupport.follow;
import static com.tallelin.lionsclub.TestSupport.nextStarted;
import static com.tallelin.lionsclub.TestSupport.open;
import static com.tallelin.lionsclub.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.google.firebase.messaging.RemoteMessage;
import com.tallelin.lionsclub.fcm.FCM_Messaging_Service;
import com.tallelin.lionsclub.fcm.NotificationHelperChat;
import com.tallelin.lionsclub.groupchat.AddNewMembers;
import com.tallelin.lionsclub.groupchat.CreateGroup;
import com.tallelin.lionsclub.groupchat.GroupInfoPage;
import com.tallelin.lionsclub.groupchat.GroupList;
import com.tallelin.lionsclub.groupchat.GroupMainActivity;
import com.tallelin.lionsclub.ui.activities.ChatActivity;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stubs.backend.BackendServer;
import stubs.backend.FcmEndpoint;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Static and shared by every instance, so each test's t gets a distinct leading number even if
     * two instances read the same nanoTime.
     */
    private static int seq;
    /** Starts with a digit, so title case leaves it as it is; the Firebase stand-in has no reset. */
    private final String t = (seq++) + Long.toString(System.nanoTime(), 36);

    @Before
    public void setUp() {
        // Storage read access is granted before every test so group chat screens can set up their
        // attach button. The permission test denies it again itself.
        TestSupport.startBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void chatHomeListsOnlyMyGroups() {
        String me = "Meera " + t;
        signIn(me);
        // Mine gets two member entries and Theirs gets one without me, so the home list must show
        // Mine exactly once and never show Theirs.
        addMember("Mine " + t, "Other " + t);
        addMember("Mine " + t, me);
        addMember("Theirs " + t, "Other " + t);

        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.chat_button).performClick();
        // The intent started by the chat button is followed into a real activity. It must be
        // Notices, the chat home whose first tab is titled Groups.
        Activity home = follow(nextStarted(main));
        assertEquals(Notices.class, home.getClass());
        assertEquals("Groups", ((TabLayout) home.findViewById(R.id.tab_layout_user_listing)).getTabAt(0).getText());
        ListView groups = home.findViewById(R.id.grplist);
        until(() -> shown(groups).contains("Mine " + t));
        // The exact-list check runs only after until has seen Mine, so it checks the delivered
        // list and not an empty one.
        assertEquals(Collections.singletonList("Mine " + t), shown(groups));

        // The create button and a row tap are both checked through the next started intent; the
        // row passes the tapped group's name under grpName.
        home.findViewById(R.id.createGroupJump).performClick();
        assertEquals(CreateGroup.class.getName(), nextStarted(home).getComponent().getClassName());
        tap(groups, 0);
        Intent chat = nextStarted(home);
        assertEquals(GroupMainActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Mine " + t, chat.getStringExtra("grpName"));
    }

    /** The chat home's tab fragment left and shown again (its view made anew) still shows my groups. */
    @Test
    public void chatHomeShownAgainListsMyGroups() {
        String me = "Meera " + t;
        signIn(me);
        addMember("Mine " + t, me);
        Notices home = open(Notices.class);
        FragmentManager fm = home.getSupportFragmentManager();
        Fragment tabs = fm.findFragmentById(R.id.frame_layout_content_chat);
        // Detaching and reattaching with commitNow destroys and rebuilds the fragment's view at
        // once, so grplist below is a new ListView that must be filled again.
        fm.beginTransaction().detach(tabs).commitNow();
        fm.beginTransaction().attach(tabs).commitNow();
        ListView groups = home.findViewById(R.id.grplist);
        assertTrue(groups != null);
        until(() -> shown(groups).contains("Mine " + t));
    }

    @Test
    public void groupListShowsEveryGroupAndOpensCreateGroup() {
        signIn("Gita " + t);
        addMember("Alpha " + t, "X " + t);
        addMember("Beta " + t, "Y " + t);

        GroupList screen = open(GroupList.class);
        ListView groups = screen.findViewById(R.id.grplist);
        until(() -> shown(groups).contains("Beta " + t));
        // The all-groups screen must list every key under Group Users, including groups from
        // earlier tests, in the order read returns them.
        assertEquals(new ArrayList<>(((Map<?, ?>) read("Group Users")).keySet()), shown(groups));

        // The PopupMenu only supplies a Menu instance, so the options menu can be inflated and
        // item1 selected without an action bar.
        PopupMenu popup = new PopupMenu(screen, groups);
        screen.onCreateOptionsMenu(popup.getMenu());
        screen.onOptionsItemSelected(popup.getMenu().findItem(R.id.item1));
        assertEquals(CreateGroup.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void createGroupWritesTickedUsersAndMe() {
        addUser("zoe " + t);
        addUser("Adam " + t);
        addUser("Bob " + t);
        String me = "Carl " + t;
        signIn(me);

        CreateGroup screen = open(CreateGroup.class);
        ListView users = screen.findViewById(R.id.userlist);
        until(() -> shown(users).contains("Bob " + t));
        List<String> listed = shown(users);
        // containsAll is used rather than equals because users written by earlier tests stay in
        // the database. The signed-in user must be left out.
        assertTrue(listed.containsAll(Arrays.asList("zoe " + t, "Adam " + t, "Bob " + t)));
        assertFalse(listed.contains(me));
        // The list must already be sorted. In String order upper-case sorts before lower-case, so
        // the three names read Adam, Bob, zoe.
        List<String> sorted = new ArrayList<>(listed);
        Collections.sort(sorted);
        assertEquals(sorted, listed);

        // A snapshot of every group, compared after each refused attempt to show nothing was
        // written.
        Object before = read("Group Users");
        EditText name = screen.findViewById(R.id.edGroup);
        // A blank name is refused first, then a valid name with nobody ticked, so the name is
        // checked before the ticked members.
        name.setText("   ");
        screen.addgrp(null);
        assertEquals("Please Enter Group Name", ShadowToast.getTextOfLatestToast());
        name.setText(" trip to the lake " + t);
        screen.addgrp(null);
        assertEquals("No Members In List Available", ShadowToast.getTextOfLatestToast());
        assertEquals(before, read("Group Users"));

        tap(users, listed.indexOf("Adam " + t));
        tap(users, listed.indexOf("zoe " + t));
        // "." cannot appear in a Realtime Database key, so a name holding it is refused before any
        // write, even with members ticked.
        name.setText("Trip no. 5 " + t);
        screen.addgrp(null);
        assertEquals("Group Name Must Not Contain . # $ [ ]", ShadowToast.getTextOfLatestToast());
        assertEquals(before, read("Group Users"));
        name.setText(" trip to the lake " + t);
        screen.addgrp(null);
        // The stored name is trimmed and title-cased, so " trip to the lake 3x" becomes "Trip To
        // The Lake 3x". Because t starts with a digit it passes through unchanged. The creator is
        // added beside the two ticked users.
        assertEquals(ChatMainActivityPage.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals(new HashSet<>(Arrays.asList(me, "Adam " + t, "zoe " + t)), members("Trip To The Lake " + t));
    }

    @Test
    public void groupChatListsSendsAndPushes() {
        String me = "Dina " + t;
        String grp = "Crew " + t;
        signIn(me);
        addMember(grp, me);
        sayInGroup(grp, "Eli " + t, "hello crew");

        GroupMainActivity screen = openGroup(grp);
        RecyclerView rv = screen.findViewById(R.id.rv_chat);
        // The seeded message must be the only row, shown with its sender, before anything is sent.
        until(() -> rows(rv, R.id.tv_message).equals(Collections.singletonList("hello crew")));
        assertEquals("Eli " + t, rows(rv, R.id.tv_sender).get(0));

        EditText edit = screen.findViewById(R.id.edt_message);
        // Whitespace-only input counts as empty, so it is refused with a toast and nothing is
        // written.
        edit.setText("  ");
        screen.SendMessage(null);
        assertEquals("Enter Your Message", ShadowToast.getTextOfLatestToast());

        edit.setText("see you at six");
        screen.SendMessage(null);
        until(() -> rows(rv, R.id.tv_message).equals(Arrays.asList("hello crew", "see you at six")));
        Map<?, ?> chat = (Map<?, ?>) read("Group Chat/" + grp);
        assertEquals(2, chat.size());
        // Index 1 is the sent message because push keys sort by creation time, which puts the
        // seeded message first.
        Map<?, ?> sent = (Map<?, ?>) new ArrayList<>(chat.values()).get(1);
        assertEquals(me, sent.get("sender"));
        // The screen stamps today's date as dd-MMM and a 12-hour time with AM or PM, unlike the
        // fixed values sayInGroup writes.
        assertEquals(new SimpleDateFormat("dd-MMM").format(new Date()), sent.get("date"));
        assertTrue(String.valueOf(sent.get("time")).matches("\\d\\d:\\d\\d [AP]M"));
        // The group push body must contain the group name and the text joined as "group: message".
        until(() -> FcmEndpoint.received().stream().anyMatch(b -> b.contains(grp + ": see you at six")));
    }

    @Test
    public void groupChatSetsUpAttachOnceStorageIsGranted() {
        String me = "Gus " + t;
        signIn(me);
        addMember("Perm " + t, me);
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // Access is denied first, so setting up the screen asks for it. The recorded request is
        // the baseline for the checks below.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        ActivityController<GroupMainActivity> c = Robolectric.buildActivity(GroupMainActivity.class,
                new Intent(app(), GroupMainActivity.class).putExtra("grpName", "Perm " + t)).setup();
        Object asked = shadowOf(c.get()).getLastRequestedPermission();
        // Neither a denial nor an empty result, as delivered when a request is interrupted, may
        // trigger a second request: the last requested permission must still be the same object.
        c.get().onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_DENIED});
        c.get().onRequestPermissionsResult(100, new String[0], new int[0]);
        assertSame(asked, shadowOf(c.get()).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Only a granted result makes the attach button open the file picker. idle runs any work
        // the grant posted to the main thread.
        c.get().onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        c.get().findViewById(R.id.btnattach).performClick();
        assertEquals(FilePickerActivity.class.getName(), nextStarted(c.get()).getComponent().getClassName());
    }

    @Test
    public void groupChatAttachUploadsAndTapDownloads() throws Exception {
        String me = "Fay " + t;
        String grp = "Docs " + t;
        signIn(me);
        addMember(grp, me);
        // A small PDF in external storage's Documents folder. Its bytes are kept so the uploaded
        // copy can be compared byte for byte.
        File doc = new File(Environment.getExternalStorageDirectory(), "Documents/club minutes " + t + ".pdf");
        doc.getParentFile().mkdirs();
        byte[] bytes = ("%PDF-1.4 minutes " + t).getBytes("UTF-8");
        Files.write(doc.toPath(), bytes);
        sayInGroup(grp, "Eli " + t, "minutes follow");

        GroupMainActivity screen = openGroup(grp);
        screen.findViewById(R.id.btnattach).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(FilePickerActivity.class.getName(), pick.getComponent().getClassName());
        Activity picker = follow(pick);
        ListView list = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // The picker lists paths relative to external storage. Tapping the file's row makes the
        // picker finish with a result, which is then handed back to the chat screen.
        tap(list, shown(list).indexOf("Documents/club minutes " + t + ".pdf"));
        assertTrue(picker.isFinishing());
        shadowOf(screen).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The file is stored under the picked name with spaces replaced by underscores, so "club
        // minutes 3x.pdf" becomes "club_minutes_3x.pdf".
        String stored = "club_minutes_" + t + ".pdf";
        until(() -> BackendServer.store().upload(stored) != null);
        assertArrayEquals(bytes, BackendServer.store().upload(stored));
        RecyclerView rv = screen.findViewById(R.id.rv_chat);
        // Once uploaded, the file becomes a chat row reading "PDF File: <stored name>" and is
        // pushed to the group like a text message.
        until(() -> rows(rv, R.id.tv_message).contains("PDF File: " + stored));
        until(() -> FcmEndpoint.received().stream().anyMatch(b -> b.contains(grp + ": PDF File: " + stored)));

        DownloadManager dm = app().getSystemService(DownloadManager.class);
        // Row 0 is the seeded text message, so tapping it must start no download. Row 1 is the
        // file, and its tap queues one download from the upload location followed by the stored
        // name.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(0, shadowOf(dm).getRequestCount());
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("https://uploads.example/club/uploads/" + stored,
                shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void groupInfoRemovesMembersButNotMe() {
        addUser("Hari " + t);
        addUser("Ivy " + t);
        addUser("Jon " + t);
        String me = "Kala " + t;
        signIn(me);
        String grp = "Team " + t;
        addMember(grp, me);
        addMember(grp, "Hari " + t);
        addMember(grp, "Ivy " + t);

        GroupInfoPage screen = open(GroupInfoPage.class, new Intent(app(), GroupInfoPage.class).putExtra("grpName", grp));
        ListView list = screen.findViewById(R.id.userlist);
        // Three members to start, including me; the set comparison ignores row order.
        until(() -> shown(list).size() == 3);
        assertEquals(new HashSet<>(Arrays.asList(me, "Hari " + t, "Ivy " + t)), new HashSet<>(shown(list)));

        // My own row cannot be removed: a toast appears, and the database keeps all three entries.
        tap(list, shown(list).indexOf(me));
        assertEquals("Can't Be Deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(3, members(grp).size());

        // Tapping anyone else opens a confirm dialog. Its negative button is the one that removes
        // the member, from both the list and the database.
        tap(list, shown(list).indexOf("Hari " + t));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        until(() -> shown(list).size() == 2);
        assertEquals(new HashSet<>(Arrays.asList(me, "Ivy " + t)), new HashSet<>(shown(list)));
        assertEquals(new HashSet<>(shown(list)), members(grp));

        // Adding offers every user not in the group right now, so the removed Hari is offered
        // again along with Jon, but never me or Ivy.
        screen.addMembers(null);
        Intent add = nextStarted(screen);
        assertEquals(AddNewMembers.class.getName(), add.getComponent().getClassName());
        List<String> offered = Arrays.asList(add.getStringArrayExtra("arrExceptUser"));
        assertTrue(offered.containsAll(Arrays.asList("Hari " + t, "Jon " + t)));
        assertFalse(offered.contains(me) || offered.contains("Ivy " + t));
    }

    @Test
    public void groupInfoBeforeItsListsArriveAndAfterItsLastMemberGoes() {
        addUser("Rita " + t);
        signIn("Sam " + t);
        String grp = "Solo " + t;
        // The group's only member is not the signed-in user.
        addMember(grp, "Rita " + t);

        ActivityController<GroupInfoPage> c = Robolectric.buildActivity(GroupInfoPage.class,
                new Intent(app(), GroupInfoPage.class).putExtra("grpName", grp)).create();
        c.get().addMembers(null); // before the lists have arrived
        // With the member and user lists still empty, nothing may be started.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        ListView list = c.start().resume().visible().get().findViewById(R.id.userlist);
        until(() -> list.getCount() == 1);
        // Removing the only member deletes the group's node, and the list must then empty to zero
        // rows instead of keeping the old row.
        tap(list, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        until(() -> members(grp).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getCount());
    }

    @Test
    public void groupScreensStopHearingChangesOnceDestroyed() {
        String me = "Quinn " + t;
        signIn(me);
        String grp = "Leak " + t;
        addMember(grp, me);
        // all groups, my groups (the chat home's fragment), the group's members
        List<ActivityController<?>> screens = Arrays.asList(Robolectric.buildActivity(GroupList.class).setup(),
                Robolectric.buildActivity(Notices.class).setup(), Robolectric.buildActivity(GroupInfoPage.class,
                        new Intent(app(), GroupInfoPage.class).putExtra("grpName", grp)).setup());
        List<ListView> lists = new ArrayList<>();
        for (ActivityController<?> screen : screens) {
            // The first two screens list groups in grplist and wait for the group; the member
            // screen lists users and waits for me.
            boolean groups = lists.size() < 2;
            ListView list = ((Activity) screen.get()).findViewById(groups ? R.id.grplist : R.id.userlist);
            until(() -> shown(list).contains(groups ? grp : me));
            lists.add(list);
        }
        List<List<String>> before = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            before.add(shown(lists.get(i)));
            // Each screen's rows are recorded, then the screen is run through pause, stop and
            // destroy.
            screens.get(i).pause().stop().destroy();
        }
        ActivityController<GroupMainActivity> chat = Robolectric.buildActivity(GroupMainActivity.class,
                new Intent(app(), GroupMainActivity.class).putExtra("grpName", grp)).setup();
        RecyclerView rv = chat.get().findViewById(R.id.rv_chat);
        // The group chat is also destroyed before any message exists.
        chat.pause().stop().destroy();
        // These write to every path the screens watched: a new member, a new group of mine and a
        // new message.
        addMember(grp, "Rex " + t);
        addMember("Later " + t, me);
        sayInGroup(grp, "Rex " + t, "hello");
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 3; i++) {
            // Destroyed screens must not react: each list reads as before, and the chat adapter
            // never gains the message.
            assertEquals("screen " + i, before.get(i), shown(lists.get(i)));
        }
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void addMembersWritesTickedNames() {
        addUser("Lou " + t);
        addUser("Mia " + t);
        String me = "Nia " + t;
        signIn(me);
        String grp = "Club " + t;
        addMember(grp, me);

        GroupInfoPage info = open(GroupInfoPage.class, new Intent(app(), GroupInfoPage.class).putExtra("grpName", grp));
        // AddNewMembers is reached from the info screen after its single member has loaded. It
        // offers the other users and leaves me out.
        until(() -> shown(info.findViewById(R.id.userlist)).size() == 1);
        info.addMembers(null);
        AddNewMembers screen = (AddNewMembers) follow(nextStarted(info));
        ListView list = screen.findViewById(R.id.userlist);
        assertTrue(shown(list).containsAll(Arrays.asList("Lou " + t, "Mia " + t)));
        assertFalse(shown(list).contains(me));

        tap(list, shown(list).indexOf("Lou " + t));
        tap(list, shown(list).indexOf("Mia " + t));
        // Saving the two ticked names returns to a fresh GroupInfoPage, and both its list and the
        // database then hold me plus the two.
        screen.addMembers(null);
        Activity back = follow(nextStarted(screen));
        assertEquals(GroupInfoPage.class, back.getClass());
        ListView members = back.findViewById(R.id.userlist);
        until(() -> shown(members).size() == 3);
        assertEquals(new HashSet<>(Arrays.asList(me, "Lou " + t, "Mia " + t)), new HashSet<>(shown(members)));
        assertEquals(new HashSet<>(shown(members)), members(grp));
    }

    @Test
    public void oneToOneChatFromTheNotification() throws Exception {
        String other = "Omar " + t;
        String otherUid = addUser(other);
        String me = "Pia " + t;
        String myUid = signIn(me);
        app().getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", "my-tok-" + t).commit();
        // The same sorted-and-joined room id that ChatActivity computes, worked out separately.
        // The two uids differ, so < and <= give the same result.
        String room = myUid.compareTo(otherUid) < 0 ? myUid + "_" + otherUid : otherUid + "_" + myUid;
        Map<String, Object> said = new HashMap<>();
        said.put("sender", other);
        said.put("receiver", me);
        said.put("senderUid", otherUid);
        said.put("receiverUid", myUid);
        said.put("message", "Are you coming?");
        said.put("timestamp", System.currentTimeMillis());
        // One earlier message from the other member is already in the room.
        db().child("chat_rooms").child(room).push().setValue(said);

        // A chat notification from the other member. Its content intent is replayed to open
        // ChatActivity as a tap would.
        new NotificationHelperChat(app()).createNotification(other, "Are you coming?", other, otherUid, "tok-" + t);
        NotificationManager nm = app().getSystemService(NotificationManager.class);
        Notification n = shadowOf(nm).getNotification(0);
        Intent opens = shadowOf(n.contentIntent).getSavedIntent();
        ActivityController<ChatActivity> controller = Robolectric.buildActivity(ChatActivity.class, opens).setup();
        ChatActivity screen = controller.get();
        // The title shows the other member's name and the seeded message is listed. Once the email
        // lookup returns, that member's email is published as the online chat user.
        assertEquals(other, ((TextView) screen.findViewById(R.id.tv_chat_receiver)).getText().toString());
        RecyclerView rv = screen.findViewById(R.id.recycler_view_chat);
        until(() -> rows(rv, R.id.tv_chat_message).equals(Collections.singletonList("Are you coming?")));
        until(() -> emailOf(other).equals(FirebaseChatMainApp.getOnlineChatUser()));

        EditText edit = screen.findViewById(R.id.edit_text_message);
        // An empty message only shows a toast; the single push counted below shows it sent
        // nothing.
        edit.setText("");
        screen.sendMessage(null);
        assertEquals("Enter Your Message", ShadowToast.getTextOfLatestToast());
        edit.setText("Yes, at six");
        screen.sendMessage(null);
        until(() -> rows(rv, R.id.tv_chat_message).equals(Arrays.asList("Are you coming?", "Yes, at six")));
        // The reply is the room's second child, and it records both uids.
        Map<?, ?> reply = (Map<?, ?>) new ArrayList<>(((Map<?, ?>) read("chat_rooms/" + room)).values()).get(1);
        assertEquals(myUid, reply.get("senderUid"));
        assertEquals(otherUid, reply.get("receiverUid"));

        // the reply (not the empty one) goes to the other member's device as a chat push
        until(() -> !pushesTo("tok-" + t).isEmpty());
        assertEquals(1, pushesTo("tok-" + t).size());
        // The notification part carries my name as title and the text as body. The data part
        // carries grpStatus 1, my email, name and uid, and my own token under fcm_token.
        JSONObject push = pushesTo("tok-" + t).get(0);
        JSONObject shown = push.getJSONObject("notification");
        assertEquals(me + " | Yes, at six", shown.getString("title") + " | " + shown.getString("body"));
        JSONObject data = push.getJSONObject("data");
        Map<String, String> received = new HashMap<>();
        String[][] expected = {{"grpStatus", "1"}, {"senderEmail", emailOf(me)}, {"username", me}, {"uid", myUid}, {"fcm_token", "my-tok-" + t}};
        for (String[] field : expected) {
            assertEquals(field[0], field[1], data.getString(field[0]));
            received.put(field[0], field[1]);
        }
        // there it becomes a notification that opens this chat with me as the receiver
        Robolectric.buildService(FCM_Messaging_Service.class).create().get()
                .onMessageReceived(new RemoteMessage("1034567890", received, shown.getString("title"), shown.getString("body")));
        // The push is fed back through the messaging service as the other device would receive it.
        // The resulting notification's intent names me, my uid and my token, so a reply sent from
        // there reaches my device.
        Intent back = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(me + " | " + myUid + " | my-tok-" + t, back.getStringExtra("receiver") + " | "
                + back.getStringExtra("receiver_uid") + " | " + back.getStringExtra("firebaseToken"));

        // Pausing the chat clears the online chat user again.
        controller.pause();
        assertEquals("", FirebaseChatMainApp.getOnlineChatUser());
    }

    // ---- helpers ----

    /** The pushes the push stand-in accepted for that device. */
    private static List<JSONObject> pushesTo(String token) {
        // Parses every body the push endpoint accepted and keeps those whose to field equals
        // token. A body that is not JSON fails the test.
        List<JSONObject> pushes = new ArrayList<>();
        for (String body : FcmEndpoint.received()) {
            try {
                JSONObject push = new JSONObject(body);
                if (push.getString("to").equals(token)) {
                    pushes.add(push);
                }
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        }
        return pushes;
    }

    private static DatabaseReference db() {
        return FirebaseDatabase.getInstance().getReference();
    }

    private static String emailOf(String name) {
        // Lower-cases the name and turns spaces into dots ahead of a fixed domain, so "Pia 3x"
        // gives "pia.3x" before it. signIn, putUser and the assertions all call it, so emails stay
        // consistent.
        return name.toLowerCase().replace(' ', '.') + "@club.example";
    }

    /** Signs in as login leaves it: the chat account, its Users record, the prefs. */
    private static String signIn(String name) {
        // The current user is read on the next line, so account creation must already have signed
        // the new user in. Every test account uses the same password.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(emailOf(name), "123456");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        putUser(uid, name);
        // The contact is built from the name's hash, so one name always maps to one contact.
        TestSupport.loggedIn("98" + Math.abs(name.hashCode()), name, emailOf(name));
        return uid;
    }

    /** Another member, as their own login left them. */
    private static String addUser(String name) {
        // The uid is built from the name's hash. No auth account is created, so nobody can sign in
        // as this member.
        String uid = "uid" + Math.abs(name.hashCode());
        putUser(uid, name);
        return uid;
    }

    private static void putUser(String uid, String name) {
        // The same four fields AddUserPresenter writes, with a token made from the uid.
        Map<String, Object> user = new HashMap<>();
        user.put("email", emailOf(name));
        user.put("name", name);
        user.put("uid", uid);
        user.put("firebaseToken", "token-" + uid);
        db().child("Users").child(uid).setValue(user);
    }

    private static void addMember(String group, String name) {
        // Each call pushes a new child holding one member, so calling it twice with the same name
        // leaves two entries.
        db().child("Group Users").child(group).push().setValue(Collections.singletonMap("members", name));
    }

    private static void sayInGroup(String group, String sender, String message) {
        Map<String, Object> m = new HashMap<>();
        m.put("sender", sender);
        m.put("message", message);
        // A fixed time and date, so seeded messages are easy to tell apart from ones the screen
        // stamps.
        m.put("time", "10:00 AM");
        m.put("date", "01-Jan");
        db().child("Group Chat").child(group).push().setValue(m);
    }

    private static GroupMainActivity openGroup(String grp) {
        return open(GroupMainActivity.class, new Intent(app(), GroupMainActivity.class).putExtra("grpName", grp));
    }

    private static Object read(String path) {
        // One-element arrays let the anonymous listener pass its result back. until waits on done,
        // and the value is null when nothing is stored at path.
        Object[] value = new Object[1];
        boolean[] done = new boolean[1];
        db().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
                done[0] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        until(() -> done[0]);
        return value[0];
    }

    private static HashSet<String> members(String group) {
        HashSet<String> names = new HashSet<>();
        // Collects each child's members field. A group with no node gives an empty set, and
        // duplicate entries collapse into one.
        Object entries = read("Group Users/" + group);
        if (entries != null) {
            for (Object e : ((Map<?, ?>) entries).values()) {
                names.add((String) ((Map<?, ?>) e).get("members"));
            }
        }
        return names;
    }

    /** The texts of a list's rows, as its adapter draws them. */
    private static List<String> shown(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each row is drawn fresh with no recycled view, reading tvname or, for plain list
            // rows, android.R.id.text1. A list with no adapter gives an empty list.
            View row = adapter.getView(i, null, list);
            TextView name = row.findViewById(R.id.tvname);
            texts.add(String.valueOf((name != null ? name : (TextView) row.findViewById(android.R.id.text1)).getText()));
        }
        return texts;
    }

    /** Taps a row of a list as the user would, after scrolling it into view. */
    private static void tap(ListView list, int position) {
        // setSelection scrolls the row into view, and idle lets layout run so getChildAt can use
        // the offset from the first visible position.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of one view in each laid-out row of a RecyclerView. */
    private static List<String> rows(RecyclerView rv, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(i);
            // Positions that are not laid out give null, so an equality check on the result also
            // requires every row to be on screen.
            texts.add(holder == null ? null : ((TextView) holder.itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
