/*
 * Drives the login, forgot-password and new-password screens against the stub backend and
 * Firebase, with each test seeding its own member first. login types a contact and password into a
 * freshly opened Verification_Page, drops intents left from before and presses the button.
 * onlyStarted then drains the started intents and demands exactly one. chatAccount polls the Users
 * node until an account with a given email and token appears, which both waits for the
 * asynchronous sign-in and checks what it wrote. The preferences checked here (session,
 * UserDetails and token) are the state the login hands on to later screens.
 */
package com.tallelin.lionsclub;

import static com.tallelin.lionsclub.TestSupport.app;
import static com.tallelin.lionsclub.TestSupport.follow;
import static com.tallelin.lionsclub.TestSupport.nextStarted;
import static com.tallelin.lionsclub.TestSupport.open;
import static com.tallelin.lionsclub.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stubs.backend.BackendServer;
import stubs.backend.Sms;

/** Login (Verification_Page), forgot password (Otppage1) and the new password (ChangePassword). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        // Starts the stub backend that holds the members the login screens look up.
        TestSupport.startBackend();
    }

    /**
     * Seeds a member in the stub store; an updatedStatus of "1" marks a filled-in profile, while
     * "0" leads a later login to the profile form.
     */
    private static void member(String contact, String password, String email, String updatedStatus) {
        Map<String, String> m = new HashMap<>();
        m.put("UpdatedStatus", updatedStatus);
        m.put("F_name", "Ravi");
        m.put("L_name", "Kulkarni");
        m.put("Cell_phone", contact);
        m.put("Email", email);
        m.put("Password", password);
        BackendServer.store().addMember(m);
    }

    private static Verification_Page login(String contact, String password) {
        // Each call opens a new login screen, so a test may log in several times in a row.
        Verification_Page page = open(Verification_Page.class);
        ((EditText) page.findViewById(R.id.edConatct)).setText(contact);
        ((EditText) page.findViewById(R.id.edPassword)).setText(password);
        while (shadowOf(page).getNextStartedActivity() != null) {
            // drops what earlier screens started
        }
        ((ViewGroup) page.findViewById(R.id.frame1)).getChildAt(0).performClick();
        return page;
    }

    /** The one screen the activity started, once its work has settled; fails if it started more. */
    private static Intent onlyStarted(Activity activity) {
        List<String> screens = new ArrayList<>();
        Intent last = null;
        // getNextStartedActivity pops one intent per call, so the loop empties the queue and
        // records every class name.
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            screens.add(i.getComponent().getClassName());
            last = i;
        }
        // The message lists every screen started, so an extra screen shows up by name when this
        // fails.
        assertEquals(screens.toString(), 1, screens.size());
        return last;
    }

    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        // Returns null when the field has no error set.
        return error == null ? null : error.toString();
    }

    @Test
    public void loginSavesTheSessionRegistersTheChatAccountAndGoesOnToChangePassword() {
        member("9711000001", "ravi-pass", "Ravi.K1@club.example", "1");
        // Sets the messaging token the chat account must carry; chatAccount waits for an account
        // holding it.
        app().getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", "tok-login-1").commit();

        Verification_Page page = login("9711000001", "ravi-pass");

        // The member's address has capitals, but the account and UserDetails hold it lowercased,
        // so the lookup uses that form.
        Map<String, Object> account = chatAccount("ravi.k1@club.example", "tok-login-1");
        // a member whose profile is filled in (UpdatedStatus 1); one without it gets the form (below).
        // Registering the chat account opens no second screen.
        Intent toChange = onlyStarted(page);
        assertEquals(ChangePassword.class.getName(), toChange.getComponent().getClassName());
        assertEquals("OK", app().getSharedPreferences("modifiedVersion", Context.MODE_PRIVATE).getString("session", null));
        SharedPreferences user = app().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        assertEquals("9711000001", user.getString("contact", null));
        assertEquals("Ravi Kulkarni", user.getString("name", null));
        assertEquals("ravi.k1@club.example", user.getString("email", null));
        // The chat account is keyed to the signed-in Firebase user.
        assertEquals(FirebaseAuth.getInstance().getCurrentUser().getUid(), account.get("uid"));
        assertEquals("Ravi Kulkarni", account.get("name"));

        // with the session saved, the new password leads to the main menu
        ChangePassword change = (ChangePassword) follow(toChange);
        ((EditText) change.findViewById(R.id.edPassword)).setText("ravi-new");
        ((EditText) change.findViewById(R.id.edConfirmPassword)).setText("ravi-new");
        // With matching passwords, the change goes through.
        change.findViewById(R.id.btnChangePassword).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(change).getComponent().getClassName());

        // the next login finds the chat account: it signs in, the token there is renewed, one screen opens
        app().getSharedPreferences("token", Context.MODE_PRIVATE).edit().putString("token", "tok-login-2").commit();
        // The changed password now logs in.
        page = login("9711000001", "ravi-new");
        chatAccount("ravi.k1@club.example", "tok-login-2");
        assertEquals(ChangePassword.class.getName(), onlyStarted(page).getComponent().getClassName());
        // The login subscribed messaging to this topic.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("birth1"));
    }

    /** Waits until Users holds an account with that email and token, and returns it. */
    private static Map<String, Object> chatAccount(String email, String token) {
        // The AtomicReference carries the result out of the listener and the polling lambda, which
        // can only capture effectively final variables.
        AtomicReference<Map<String, Object>> account = new AtomicReference<>();
        until(() -> {
            // Each poll reads Users once; the listener keeps the last child whose email and token
            // both match.
            FirebaseDatabase.getInstance().getReference("Users").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                @SuppressWarnings("unchecked")
                public void onDataChange(DataSnapshot users) {
                    for (DataSnapshot u : users.getChildren()) {
                        if (email.equals(u.child("email").getValue()) && token.equals(u.child("firebaseToken").getValue())) {
                            account.set((Map<String, Object>) u.getValue());
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                }
            });
            // Idling the main looper runs the listener's callback before the check.
            shadowOf(Looper.getMainLooper()).idle();
            return account.get() != null;
        });
        return account.get();
    }

    /** Members without email get a chat account of their own, made from their contact number, even of one name. */
    @Test
    public void membersWithoutEmailGetAChatAccountEachThenChangePassword() {
        // The email is stored as the text "null", and the account is made from the contact number
        // instead.
        member("9711000004", "pass-4", "null", "0");
        Verification_Page page = login("9711000004", "pass-4");
        Object first = chatAccount("9711000004@gmail.com", "").get("uid");
        assertEquals(ChangePassword.class.getName(), onlyStarted(page).getComponent().getClassName());

        member("9711000005", "pass-5", "null", "0");
        page = login("9711000005", "pass-5");
        assertEquals(ChangePassword.class.getName(), nextStarted(page).getComponent().getClassName());
        // The second member is signed in as a different user than the first, not into the first
        // account.
        assertNotEquals(first, FirebaseAuth.getInstance().getCurrentUser().getUid());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        member("9711000002", "right-pass", "ravi.k2@club.example", "0");

        Verification_Page page = login("", "right-pass");
        // An empty contact sets an error on that field.
        assertEquals("Please Enter Contact Number", error(page, R.id.edConatct));
        page = login("9711000002", "");
        assertEquals("Please Password", error(page, R.id.edPassword));

        page = login("9711000002", "wrong-pass");
        // A wrong password gives a toast, starts nothing and stores no session.
        until(() -> "Details Not Available, Please Check Your Credential.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(page).getNextStartedActivity());
        assertNull(app().getSharedPreferences("modifiedVersion", Context.MODE_PRIVATE).getString("session", null));
    }

    @Test
    public void forgotPasswordSendsACodeAndTheRightOneSetsTheNextLoginsPassword() {
        member("9711000003", "old-pass", "ravi.k3@club.example", "0");
        Verification_Page page = open(Verification_Page.class);
        page.findViewById(R.id.forgetPassword).performClick();
        Intent toOtp = nextStarted(page);
        // The login screen marks the OTP screen's intent with password=forgot.
        assertEquals("forgot", toOtp.getStringExtra("password"));
        Otppage1 otp = (Otppage1) follow(toOtp);
        EditText contact = otp.findViewById(R.id.edContact);
        EditText code = otp.findViewById(R.id.edOtp);

        contact.setText("9711000099");
        otp.findViewById(R.id.btnSendOtp).performClick();
        // A number absent from the store is refused on the contact field.
        until(() -> "Number Not Registered".equals(error(otp, R.id.edContact)));

        contact.setText("9711000003");
        otp.findViewById(R.id.btnSendOtp).performClick();
        until(() -> "Code Sent To Your Number".equals(ShadowToast.getTextOfLatestToast()));
        // Sms.lastCode reads the code the stub sent to this number.
        String sent = Sms.lastCode("9711000003");
        // Picks a code that cannot equal the sent one: 111111 if 000000 was sent, otherwise
        // 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        otp.findViewById(R.id.btnVerifyOtp).performClick();
        until(() -> "Invalid Code".equals(error(otp, R.id.edOtp)));
        assertNull(shadowOf(otp).getNextStartedActivity());

        code.setText(sent);
        otp.findViewById(R.id.btnVerifyOtp).performClick();
        // The right code opens ChangePassword for this contact.
        Intent toChange = nextStarted(otp);
        assertEquals(ChangePassword.class.getName(), toChange.getComponent().getClassName());
        assertEquals("9711000003", toChange.getStringExtra("contact"));

        ChangePassword change = (ChangePassword) follow(toChange);
        EditText password = change.findViewById(R.id.edPassword);
        EditText confirm = change.findViewById(R.id.edConfirmPassword);
        // Checks run in order: empty password, then empty confirmation, then a mismatch, each
        // error shown on its own field.
        change.findViewById(R.id.btnChangePassword).performClick();
        assertEquals("Please Enter Password", error(change, R.id.edPassword));
        password.setText("new-pass");
        change.findViewById(R.id.btnChangePassword).performClick();
        assertEquals("Please Confirm Password", error(change, R.id.edConfirmPassword));
        confirm.setText("other-pass");
        change.findViewById(R.id.btnChangePassword).performClick();
        assertEquals("Passwords Do Not Match", error(change, R.id.edConfirmPassword));
        assertNull(shadowOf(change).getNextStartedActivity());
        // None of the refused attempts changed the stored password.
        assertEquals("old-pass", BackendServer.store().member("9711000003").get("Password"));

        confirm.setText("new-pass");
        change.findViewById(R.id.btnChangePassword).performClick();
        // no session yet: back to the login screen
        assertEquals(Verification_Page.class.getName(), nextStarted(change).getComponent().getClassName());

        // The old password no longer works.
        page = login("9711000003", "old-pass");
        until(() -> "Details Not Available, Please Check Your Credential.".equals(ShadowToast.getTextOfLatestToast()));
        page = login("9711000003", "new-pass");
        chatAccount("ravi.k3@club.example", "");
        // With UpdatedStatus 0, this login leads to the profile form, and the session is saved.
        assertEquals(UpdateProfile2.class.getName(), onlyStarted(page).getComponent().getClassName());
        assertEquals("OK", app().getSharedPreferences("modifiedVersion", Context.MODE_PRIVATE).getString("session", null));
    }
}
