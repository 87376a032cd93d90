/*
 * Robolectric tests of MainActivity, the main menu: each of its six entries starts its own screen,
 * the storage permission answer decides whether the click listeners are set, and logout clears the
 * stored session. Before each test the stub backend runs and a member is set as logged in through
 * TestSupport. Each case then opens the menu, drains the activities it started on creation, and
 * reads the next started intent or the shared preferences.
 */
package com.tallelin.lionsclub;

import static com.tallelin.lionsclub.TestSupport.app;
import static com.tallelin.lionsclub.TestSupport.loggedIn;
import static com.tallelin.lionsclub.TestSupport.nextStarted;
import static com.tallelin.lionsclub.TestSupport.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.tallelin.lionsclub.Todays_Birthday1.Todays_Birthday1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** The main menu (MainActivity): its entries and logout. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Paired by index with the screen classes passed to opens, so both lists must keep the same
     * order and length; the facebook entry, for example, is expected to start MemberPage.
     */
    private static final int[] ENTRIES = {R.id.facebook_button, R.id.events_button, R.id.chat_button,
            R.id.info_button, R.id.profile_button, R.id.boardMembers_button};

    @Before
    public void setUp() {
        TestSupport.startBackend();
        loggedIn("9800000004", "Menu Member", "menu.member@club.example");
    }

    /**
     * Opens a fresh menu for each entry so every click starts from the same state, then checks
     * that the click started screens[i]; screens must hold at least as many classes as entries
     * holds ids.
     */
    private static void opens(int[] entries, Class<?>... screens) {
        for (int i = 0; i < entries.length; i++) {
            MainActivity menu = open(MainActivity.class);
            // Without draining, nextStarted would return the intent queued while the menu was
            // created, and the class check would fail.
            while (shadowOf(menu).getNextStartedActivity() != null) {
                // drops what was started before (the permission request)
            }
            menu.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(menu).getComponent().getClassName());
        }
    }

    @Test
    public void eachEntryOpensItsScreen() {
        // without storage access onCreate stops early: the layout's android:onClick handlers answer
        opens(ENTRIES, MemberPage.class, Todays_Birthday1.class, Notices.class, EventsActivity.class,
                MyProfile.class, BoardMembers.class);

        // with it, the click listeners set in onCreate (the info entry checks the board first)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        opens(ENTRIES, MemberPage.class, Todays_Birthday1.class, Notices.class, EventsActivity.class,
                MyProfile.class, BoardMembers.class);
        // The info entry's board check stores its answer for this logged-in member under "Member"
        // in the "boardmember" preferences, so reading "NO" shows the check ran.
        assertEquals("NO", app().getSharedPreferences("boardmember", Context.MODE_PRIVATE).getString("Member", null));
    }

    /** The storage request dismissed or denied is not asked again; granted, the menu starts over with its listeners. */
    @Test
    public void storageAnswerDeniedAsksNoMoreGrantedSetsTheListeners() {
        ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        while (shadowOf(menu.get()).getNextStartedActivity() != null) {
            // drops the first permission request
        }
        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE};
        // An empty results array is how a dismissed request arrives; a denied answer follows, and
        // neither may start another request.
        menu.get().onRequestPermissionsResult(100, storage, new int[0]);
        menu.get().onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(menu.get()).getNextStartedActivity());

        // Granted at the application first, so the menu that starts over finds the permission and
        // sets its listeners; the looper is then idled so that restart's posted work runs before
        // the click.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        menu.get().onRequestPermissionsResult(100, storage, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        menu.get().findViewById(R.id.info_button).performClick();
        assertEquals(EventsActivity.class.getName(), nextStarted(menu.get()).getComponent().getClassName());
        // the board was checked first
        assertEquals("NO", app().getSharedPreferences("boardmember", Context.MODE_PRIVATE).getString("Member", null));
    }

    @Test
    public void logoutClearsTheSessionAndOpensTheLogin() {
        MainActivity menu = open(MainActivity.class);
        // A RoboMenuItem carrying the logout id drives onOptionsItemSelected directly, with no
        // options menu inflated.
        menu.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));

        assertEquals(Verification_Page.class.getName(), nextStarted(menu).getComponent().getClassName());
        // Each of the three keys must be gone after logout, so a null read here means the value
        // was removed.
        assertNull(app().getSharedPreferences("modifiedVersion", Context.MODE_PRIVATE).getString("session", null));
        assertNull(app().getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getString("contact", null));
        assertNull(app().getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getString("email", null));
    }
}
