/*
 * Drives the instance-ID service's onTokenRefresh twice, first with nobody signed in and then
 * after creating an account, and checks where the current token lands: three preference entries,
 * the "androidgroup" and "info" topic subscriptions, and, only once a user exists, that user's
 * firebaseToken node in the database. refresh creates the service and drains the main looper, and
 * value performs a single database read and waits for its answer.
 */
package com.tallelin.lionsclub.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tallelin.lionsclub.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {

    @Test
    public void refreshedTokenIsSavedSubscribedAndCopiedToTheSignedInUser() {
        // Both values are read before the first refresh: the token is what every assertion
        // expects, and the Users snapshot is the baseline that shows the signed-out refresh wrote
        // nothing there.
        String token = FirebaseInstanceId.getInstance().getToken();
        Object users = value(FirebaseDatabase.getInstance().getReference().child("Users"));
        refresh();
        Context app = TestSupport.app();
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(app).getString("fcm_token", null));
        assertEquals(token, PreferenceManager.getDefaultSharedPreferences(app).getString("firebaseToken", null));
        assertEquals(token, app.getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("androidgroup"));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("info"));
        // nobody signed in: no user record is touched
        assertEquals(users, value(FirebaseDatabase.getInstance().getReference().child("Users")));

        // A random address means no two runs sign up with the same email.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(UUID.randomUUID() + "@club.example", "secret1");
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // This second refresh runs with a current user, so it must copy the same token under
        // Users, then the uid, then firebaseToken.
        refresh();
        assertEquals(token, value(FirebaseDatabase.getInstance().getReference().child("Users").child(uid).child("firebaseToken")));
    }

    /** The system starts the service and calls onTokenRefresh when a token is issued. */
    private static void refresh() {
        Robolectric.buildService(FCM_Instance_ID_Service.class).create().get().onTokenRefresh();
        // Idling the main looper runs anything the service posted to the main thread before the
        // assertions read its results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object value(DatabaseReference ref) {
        // Slot 0 takes the snapshot value and slot 1 the arrived flag; an array is used because
        // the anonymous listener can only capture effectively final locals.
        Object[] got = {null, false};
        ref.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                got[0] = snapshot.getValue();
                // getValue gives null for an absent node, so this separate flag, not got[0], marks
                // that the answer came.
                got[1] = true;
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        // Waits, through TestSupport.until, until onDataChange has set the flag.
        TestSupport.until(() -> (Boolean) got[1]);
        return got[0];
    }
}
