/*
 * Drives DateChangedReceiver with ACTION_DATE_CHANGED against a backend whose members are set so
 * that exactly one birthday and one anniversary fall today. The notification tests find posted
 * notifications by title through the shadow NotificationManager and check their big text, call
 * action and channel; with two birthdays the tap opens Todays_Birthday1 instead. With
 * notifications off the names are read back from the "notificationsp" prefs, and a Hindi default
 * locale must still find today's members. The helpers reach the backend both through
 * BackendServer.store() and over plain HTTP.
 */
package com.tallelin.lionsclub.birthday_notf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.tallelin.lionsclub.TestSupport;
import com.tallelin.lionsclub.Todays_Birthday1.Todays_Birthday1;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import stubs.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DateChangedReceiverTest {

    /**
     * Host that http() puts before each path; offToday reads the member list and sends its profile
     * updates through it.
     */
    private static final String HOST = "https://www.members-app.example";
    /**
     * Posted notifications are read back through this manager's shadow.
     */
    private final NotificationManager manager =
            (NotificationManager) TestSupport.app().getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Members added by one test must not reach the next; todaysMembers also resets on entry, so
     * leftovers from any earlier run are cleared too.
     */
    @After
    public void dropMembers() {
        BackendServer.store().reset();
    }

    @Test
    public void dateChangeNotifiesTodaysBirthdaysAndAnniversaries() throws Exception {
        String today = todaysMembers();

        // The receiver's work finishes asynchronously, so until idles the looper and polls until
        // both titles have been posted.
        TestSupport.app().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        TestSupport.until(() -> posted("Birthday Notification") != null && posted("Anniversary Notification") != null);
        Notification birthday = posted("Birthday Notification");
        // The big text is "Name : " followed by each of today's names on its own line, here only
        // Ravi's.
        assertEquals("Name : \nRavi Kulkarni", birthday.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        // The first action dials the single birthday member's Cell_phone, so its saved intent is
        // ACTION_CALL with tel:9811100001.
        assertDials("9811100001", birthday.actions[0].actionIntent);
        Notification anniversary = posted("Anniversary Notification");
        assertEquals("Name : \nMeera Joshi", anniversary.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertDials("9811100002", anniversary.actions[0].actionIntent);
        // from Android O a notification is shown only on a channel that exists
        assertNotNull(birthday.getChannelId());
        assertNotNull(manager.getNotificationChannel(birthday.getChannelId()));
        assertNotNull(manager.getNotificationChannel(anniversary.getChannelId()));

        // two birthdays: the notification opens the upcoming birthdays instead of dialling
        addMember("Sunil", "Rao", "9811100003", today, "");
        // Without clearing, posted() would return the first run's Birthday Notification, which has
        // the same title.
        manager.cancelAll();
        // Android makes a new receiver for each broadcast
        new DateChangedReceiver().onReceive(TestSupport.app(), new Intent(Intent.ACTION_DATE_CHANGED));
        TestSupport.until(() -> posted("Birthday Notification") != null);
        birthday = posted("Birthday Notification");
        // With Sunil added the list grows to two lines, giving "Name : \nRavi Kulkarni\nSunil
        // Rao".
        assertEquals("Name : \nRavi Kulkarni\nSunil Rao", birthday.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(Todays_Birthday1.class.getName(),
                shadowOf(birthday.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void notificationsOffKeepsTheDaysBirthdaysBesideItsAnniversaries() throws Exception {
        todaysMembers();
        // With notifications marked disabled on the shadow, the receiver takes its other path,
        // which stores the names instead of posting them.
        shadowOf(manager).setNotificationsEnabled(false);
        SharedPreferences saved = TestSupport.app().getSharedPreferences("notificationsp", Context.MODE_PRIVATE);
        TestSupport.app().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        // Waits for name1, the key holding the anniversary names; name holds the birthday names,
        // and each list starts with a newline.
        TestSupport.until(() -> saved.contains("name1"));
        assertEquals("\nRavi Kulkarni", saved.getString("name", null));
        assertEquals("\nMeera Joshi", saved.getString("name1", null));
    }

    @Test
    public void serversDatesMatchTodayInAnotherLanguage() throws Exception {
        todaysMembers();
        // The default locale is JVM-wide, so it is saved here and restored in finally to keep
        // later tests on the original locale.
        Locale locale = Locale.getDefault();
        // a device in Hindi; the server's dates are English ("14-Jan")
        Locale.setDefault(new Locale("hi", "IN"));
        try {
            TestSupport.app().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
            // The test passes only if both notifications appear within 15 s; if the receiver
            // missed today's members under the Hindi locale, until fails with a timeout.
            TestSupport.until(() -> posted("Birthday Notification") != null && posted("Anniversary Notification") != null);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /** Today's birthday is Ravi's alone, today's anniversary Meera's; returns today as the server writes it. */
    private static String todaysMembers() throws Exception {
        // The backend must be running before the store is reset and before offToday makes its HTTP
        // calls.
        TestSupport.startBackend();
        BackendServer.store().reset();
        // Formatted while the default locale is still unchanged, so the locale test also stores
        // dates in the form the server uses.
        String today = new SimpleDateFormat("dd-MMM").format(new Date());
        // Clearing data-file members who share today's date keeps exactly one birthday and one
        // anniversary, which the expected texts depend on.
        offToday(today);
        addMember("Ravi", "Kulkarni", "9811100001", today, "");
        // An empty Dob or Wedding gives the member no date of that kind.
        addMember("Meera", "Joshi", "9811100002", "", today);
        return today;
    }

    /**
     * Returns the first posted notification whose title equals the given one, or null;
     * String.valueOf turns a missing title into "null" instead of throwing.
     */
    private Notification posted(String title) {
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        return null;
    }

    private static void assertDials(String number, PendingIntent action) {
        // The saved intent is the one the PendingIntent wraps, so its action and tel: URI can be
        // compared directly.
        Intent call = shadowOf(action).getSavedIntent();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:" + number), call.getData());
    }

    /**
     * The keys are the member fields the backend serves, the same ones offToday reads back from
     * lodgeallmembers.
     */
    private static void addMember(String first, String last, String contact, String dob, String wedding) {
        Map<String, String> m = new HashMap<>();
        m.put("F_name", first);
        m.put("L_name", last);
        m.put("Cell_phone", contact);
        m.put("Dob", dob);
        m.put("Wedding", wedding);
        BackendServer.store().addMember(m);
    }

    /** The data files' members whose Dob or Wedding falls on today get none (through the backend's profile update). */
    private static void offToday(String today) throws Exception {
        // Members come back under "success". Dob and Wedding are compared as exact strings, so
        // only the same dd-MMM text as today matches.
        JSONArray all = new JSONObject(http("/club/lodgeallmembers.php", null)).getJSONArray("success");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (m.getString("Dob").equals(today) || m.getString("Wedding").equals(today)) {
                // Blanking both dates for that Cell_phone takes the member out of today's
                // birthdays and anniversaries at once.
                http("/LionsClub/updateprofile.php", new JSONObject().put("contact", m.getString("Cell_phone"))
                        .put("Dob", "").put("Wedding", "").toString());
            }
        }
    }

    /**
     * Sends a GET when json is null; otherwise setDoOutput makes HttpURLConnection send a POST
     * carrying the JSON body. The whole response comes back as UTF-8 text, and an error status
     * makes getInputStream throw.
     */
    private static String http(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(HOST + path).openConnection();
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
