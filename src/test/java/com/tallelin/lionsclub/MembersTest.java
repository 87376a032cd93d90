/*
 * Robolectric tests of the member screens against the stub backend: the searchable directory and
 * the Profile it opens (photo, call and map), the board list, the upcoming birthday and
 * anniversary list (Todays_Birthday1), the day-by-day list with previous, today and next
 * (Todays_Birthday), and the Display_Birthday list built from intent extras. Each test resets the
 * backend's store to its data files, then adds members whose dates are offsets from today through
 * member and day, so expected rows can be built with row. Screens load asynchronously, so every
 * check first waits with TestSupport.until for an adapter, text or toast. Rows and dialogs are
 * read as text by flattening their TextViews with texts, and call boxes are checked with
 * assertCalls.
 */
package com.tallelin.lionsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.tallelin.lionsclub.TodaysBirthday.TBActor;
import com.tallelin.lionsclub.TodaysBirthday.Todays_Birthday;
import com.tallelin.lionsclub.Todays_Birthday1.Todays_Birthday1;
import com.tallelin.lionsclub.birthday_notf.Display_Birthday;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.backend.BackendServer;

/** Jobs 10-14 and 17: member directory, profile, board, upcoming and day-by-day birthdays, today's list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MembersTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        // the data files' records, whatever earlier tests changed
        BackendServer.store().reset();
        // Picasso takes its context from this provider, so it must be set up before Profile loads
        // a photo.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Granted before any screen opens, so a call box's Call button can start the ACTION_CALL
        // intent that assertCalls reads as the next started activity.
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    @Test
    public void directorySearchOpensTheProfileWithPhotoCallAndMap() {
        MemberPage page = TestSupport.open(MemberPage.class);
        ListView list = page.findViewById(R.id.listView);
        // The member list comes from the backend asynchronously; until the adapter is set there
        // are no rows to read.
        TestSupport.until(() -> list.getAdapter() != null);
        String all = rows(list).toString();
        for (String name : new String[]{"Arun Mehta", "Priya Nair", "Rahul Desai", "Sunita Rao", "Vikram Shah", "Meera Iyer"}) {
            // Each directory row starts with "Ln. " and the full name as its first field, so "Ln.
            // Name | " matches exactly one member's name field.
            assertTrue(all, all.contains("Ln. " + name + " | "));
        }
        ((EditText) page.findViewById(R.id.edsearch)).setText("nair");
        TestSupport.until(() -> list.getAdapter().getCount() == 1);
        // The blank field between date and address is an empty TextView, which texts keeps, giving
        // the two spaces in "|  |".
        assertEquals("Ln. Priya Nair | 9800000002 | 23-Mar |  | Opp. Bank Pune | LC102", rows(list).get(0));

        shadowOf(list).performItemClick(0);
        Intent next = TestSupport.nextStarted(page);
        assertEquals("priya.nair@club.example", next.getStringExtra("email"));
        Profile profile = (Profile) TestSupport.follow(next);
        TestSupport.until(() -> text(profile, R.id.name).equals("Priya Nair"));
        assertEquals("LC102 | 9800000002 | priya.nair@club.example | 4 Hill View Aundh Opp. Bank Pune",
                text(profile, R.id.memberid) + " | " + text(profile, R.id.tvcall) + " | " + text(profile, R.id.email) + " | " + text(profile, R.id.address));
        ImageView photo = profile.findViewById(R.id.profileImg);
        // Picasso loads the photo off the main thread; the wait ends when the view holds a bitmap
        // 400 pixels wide.
        TestSupport.until(() -> ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == 400);
        byte[] served = BackendServer.store().photo("9800000002");
        // Sampling (16,16) in the served image and (200,200) in the shown 400-pixel bitmap
        // compares the same colour at different scales, showing the profile displays this member's
        // stored photo.
        assertEquals(BitmapFactory.decodeByteArray(served, 0, served.length).getPixel(16, 16),
                ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(200, 200));

        profile.findViewById(R.id.call).performClick();
        assertCalls(profile, "9800000002");
        profile.findViewById(R.id.loc).performClick();
        Intent map = TestSupport.nextStarted(profile);
        // The map query is compared as an unencoded string, and the intent must name the maps
        // app's package.
        assertEquals("http://maps.google.com/maps?q=Aundh Opp. Bank Pune", map.getData().toString());
        assertEquals("com.google.android.apps.maps", map.getComponent().getPackageName());
    }

    @Test
    public void profileWithoutNumberOrAddressAndUnknownEmail() {
        // Only names and email are stored, with no Cell_phone and no address, so both the call and
        // the map action have nothing to use.
        Map<String, String> member = new HashMap<>();
        member.put("F_name", "Omar");
        member.put("L_name", "Bare");
        member.put("Email", "omar.bare@members.test");
        BackendServer.store().addMember(member);
        Profile profile = TestSupport.open(Profile.class, new Intent(TestSupport.app(), Profile.class).putExtra("email", "omar.bare@members.test"));
        TestSupport.until(() -> text(profile, R.id.name).equals("Omar Bare"));
        profile.findViewById(R.id.call).performClick();
        assertTrue(dialogText().contains("Number Is Not Available"));
        profile.findViewById(R.id.loc).performClick();
        assertEquals("Address is not available", ShadowToast.getTextOfLatestToast());

        // The store has no member for this email: the screen shows the server-error toast and
        // leaves the name empty.
        Profile unknown = TestSupport.open(Profile.class, new Intent(TestSupport.app(), Profile.class).putExtra("email", "nobody@members.test"));
        TestSupport.until(() -> "Unable to fetch data from server".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(unknown, R.id.name));
    }

    @Test
    public void boardMembersListedAndTapOpensProfile() {
        BoardMembers board = TestSupport.open(BoardMembers.class);
        ListView list = board.findViewById(R.id.listView);
        TestSupport.until(() -> list.getAdapter() != null);
        List<String> rows = rows(list);
        String all = rows.toString();
        assertTrue(all, all.contains("Arun Mehta") && all.contains("Priya Nair") && all.contains("Rahul Desai"));
        assertFalse(all, all.contains("Sunita Rao") || all.contains("Meera Iyer"));
        // Rows are not assumed to come in a set order, so Rahul's index is searched for; the
        // contains check above ensures the loop stops before the end.
        int rahul = 0;
        while (!rows.get(rahul).startsWith("Ln. Rahul Desai")) {
            rahul++;
        }
        shadowOf(list).performItemClick(rahul);
        Intent next = TestSupport.nextStarted(board);
        assertEquals(Profile.class.getName(), next.getComponent().getClassName());
        assertEquals("rahul.desai@club.example", next.getStringExtra("email"));
    }

    @Test
    public void upcomingBirthdaysAndAnniversariesStartToday() {
        // Birthday and anniversary both fall today, so each list must start on day 0 with this
        // row.
        member("Uma Upcoming", "9811100001", 0, 0);
        Todays_Birthday1 screen = TestSupport.open(Todays_Birthday1.class);
        ListView list = screen.findViewById(R.id.listView);
        TestSupport.until(() -> list.getAdapter() != null);
        assertEquals("Birthdays", text(screen, R.id.textviewstatus));
        assertFrom(rows(list), 0, row("Uma Upcoming", 0, "9811100001"));
        // Arun Mehta's 14-Jan birthday comes from the data file and must be listed whatever
        // today's date is, since the list runs through the whole year.
        assertTrue(rows(list).toString(), rows(list).contains("Arun Mehta | 14-Jan | 9800000001"));

        ListAdapter birthdays = list.getAdapter();
        // aclick switches to anniversaries and reloads; the old adapter object is kept so the wait
        // ends only when a new one is installed.
        screen.aclick(null);
        TestSupport.until(() -> list.getAdapter() != birthdays);
        assertEquals("Anniversaries", text(screen, R.id.textviewstatus));
        assertFrom(rows(list), 0, row("Uma Upcoming", 0, "9811100001"));
        assertTrue(rows(list).toString(), rows(list).contains("Meera Iyer | 25-Apr | 9800000006"));

        // no birthday today: the list starts at the next one, even when it is more days ahead than there are birthdays
        noDates("9811100001");
        // Yesterday's dates are almost a year ahead, so Yara must come last in the sorted list,
        // while Tess at 3 days and Fay at 4 days are the nearest entries.
        member("Yara Yesterday", "9811100003", -1, -1);
        member("Tess Three", "9811100004", 3, 3);
        member("Fay Four", "9811100005", 4, 4);
        ListAdapter anniversaries = list.getAdapter();
        screen.bclick(null);
        TestSupport.until(() -> list.getAdapter() != anniversaries);
        // bclick switches back to birthdays; with nothing today the status changes, and Tess,
        // three days ahead, must open the list.
        assertEquals("No Birthday Today", text(screen, R.id.textviewstatus));
        assertFrom(rows(list), 3, row("Tess Three", 3, "9811100004"));
    }

    @Test
    public void dayByDayWithPreviousTodayNextAndCall() {
        member("Dev Daily", "9811100002", 0, 0);
        // Nia's three-digit contact "555" gets the "Number Is Not Available" box when her row is
        // tapped, just as a missing number does.
        member("Nia Nextday", "555", 1, 1);
        Todays_Birthday screen = TestSupport.open(Todays_Birthday.class);
        ListView birthdays = screen.findViewById(R.id.listView);
        ListView anniversaries = screen.findViewById(R.id.listView2);
        TestSupport.until(() -> birthdays.getAdapter() != null);
        assertFirstOfDay(birthdays, 0, row("Dev Daily", 0, "9811100002"));
        screen.aclick(null);
        // The anniversaries list is only shown after aclick; both lists then load the same day.
        assertEquals(View.VISIBLE, anniversaries.getVisibility());
        assertEquals("Anniversaries", text(screen, R.id.birthdayStatus));
        assertFirstOfDay(anniversaries, 0, row("Dev Daily", 0, "9811100002"));
        // The tap uses the row's index within the anniversaries list, so the call must come from
        // that list's own entry.
        shadowOf(anniversaries).performItemClick(rows(anniversaries).indexOf(row("Dev Daily", 0, "9811100002")));
        assertCalls(screen, "9811100002");

        show(screen, birthdays, "next");
        assertFirstOfDay(birthdays, 1, row("Nia Nextday", 1, "555"));
        assertFirstOfDay(anniversaries, 1, row("Nia Nextday", 1, "555"));
        shadowOf(birthdays).performItemClick(rows(birthdays).indexOf(row("Nia Nextday", 1, "555")));
        assertTrue(dialogText(), dialogText().contains("Number Is Not Available"));

        show(screen, birthdays, "today");
        assertFirstOfDay(birthdays, 0, row("Dev Daily", 0, "9811100002"));
        show(screen, birthdays, "previous");
        // One day back from today; only the first row's date is checked, so either entries or a
        // "No ... Today" row for yesterday will pass.
        assertFirstOfDay(birthdays, -1, null);
        assertFirstOfDay(anniversaries, -1, null);

        // a day without entries: the search goes on to the next date and finds the list's first entry
        noDates("9811100002", "555");
        member("Tess Three", "9811100004", 3, 3);
        show(screen, birthdays, "today");
        // Today now has no entries, so the first row must still be dated today, while Tess, three
        // days ahead, appears further down in both lists.
        assertFirstOfDay(birthdays, 0, null);
        assertTrue(rows(birthdays).toString(), rows(birthdays).contains(row("Tess Three", 3, "9811100004")));
        assertTrue(rows(anniversaries).toString(), rows(anniversaries).contains(row("Tess Three", 3, "9811100004")));
    }

    @Test
    public void upcomingRowsKeepTheirOwnAnniversaries() {
        // two members share the next birthday; the one after them keeps their own anniversary
        noDates();
        // noDates() with no contacts clears only the six data-file members, so these three are the
        // only dated rows; Ann and Ben share the birthday one day ahead.
        member("Ann One", "9811100011", 1, 5);
        member("Ben One", "9811100012", 1, 6);
        member("Cal Two", "9811100013", 2, 7);
        Todays_Birthday1 screen = TestSupport.open(Todays_Birthday1.class);
        ListView list = screen.findViewById(R.id.listView);
        TestSupport.until(() -> list.getAdapter() != null);
        // Ann and Ben, one day ahead, fill the first two places in either order, so Cal, two days
        // ahead, is always third.
        TBActor cal = (TBActor) list.getItemAtPosition(2);
        assertEquals("Cal Two", cal.getName());
        // getDob on Cal's row must hold Cal's own wedding date, seven days ahead, not Ann's or
        // Ben's anniversary.
        assertEquals(day(7), cal.getDob());
    }

    @Test
    public void dayByDayRowTapsCallThatRowsMember() {
        String lee = row("Lee Long", 0, "+91 9811100007");
        member("Lee Long", "+91 9811100007", 0, 0);
        Todays_Birthday screen = TestSupport.open(Todays_Birthday.class);
        ListView birthdays = screen.findViewById(R.id.listView);
        ListView anniversaries = screen.findViewById(R.id.listView2);
        TestSupport.until(() -> birthdays.getAdapter() != null);
        // a number of more than 12 characters, no second number after a comma
        shadowOf(birthdays).performItemClick(rows(birthdays).indexOf(lee));
        // The dialled number is the whole string, plus sign and space included.
        assertCalls(screen, "+91 9811100007");

        // a tap while the next day loads: the rows on screen are still there
        screen.aclick(null);
        // The row's index is taken before the next day starts loading, so the tap lands on Lee's
        // row as it stands on screen.
        int at = rows(anniversaries).indexOf(lee);
        ListAdapter before = birthdays.getAdapter();
        // nextDateClk starts loading, but the tap comes before the new adapter is in place; the
        // final wait keeps the test from ending with the load still pending.
        screen.nextDateClk(null);
        shadowOf(anniversaries).performItemClick(at);
        assertCalls(screen, "+91 9811100007");
        TestSupport.until(() -> birthdays.getAdapter() != before);
    }

    @Test
    public void birthdayScreensReadTheServersDatesInAnotherLanguage() {
        String dev = row("Dev Daily", 0, "9811100002");
        member("Dev Daily", "9811100002", 0, 0);
        // The default locale is saved so it can be restored in finally, even when opening or
        // waiting fails; later tests and day() format with it.
        Locale locale = Locale.getDefault();
        // a device in Hindi; the server's dates are English ("14-Jan")
        Locale.setDefault(new Locale("hi", "IN"));
        ListView daily;
        ListView upcoming;
        try {
            daily = TestSupport.open(Todays_Birthday.class).findViewById(R.id.listView);
            upcoming = TestSupport.open(Todays_Birthday1.class).findViewById(R.id.listView);
            TestSupport.until(() -> daily.getAdapter() != null && upcoming.getAdapter() != null);
        } finally {
            Locale.setDefault(locale);
        }
        // The checks run after the locale is restored because day() formats with the default
        // locale, so expected dates are English like the server's.
        assertFirstOfDay(daily, 0, dev);
        assertFrom(rows(upcoming), 0, dev);
    }

    @Test
    public void todaysListShowsNamesAndNumbersAndCalls() {
        // as the date-change receiver bundles them: String arrays
        Intent intent = new Intent(TestSupport.app(), Display_Birthday.class)
                .putExtra("nameArr", new String[]{"Uma Upcoming", "Dev Daily"})
                .putExtra("contactArr", new String[]{"9811100001", "9811100002"});
        // No backend call is made here: the rows come straight from the two string arrays, paired
        // by index.
        Display_Birthday screen = TestSupport.open(Display_Birthday.class, intent);
        ListView list = screen.findViewById(R.id.listViewExample);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.linearnotification).getVisibility());
        assertEquals("[Uma Upcoming | 9811100001, Dev Daily | 9811100002]", rows(list).toString());
        shadowOf(list).performItemClick(1);
        assertCalls(screen, "9811100002");
    }

    /** The Call box on screen shows the number, and its Call button dials it. */
    private static void assertCalls(Activity screen, String number) {
        // The dialog text includes its buttons' labels because Button is a TextView; the Call
        // button is the dialog's negative button, and its click must start ACTION_CALL with a tel:
        // URI of exactly this number.
        assertTrue(dialogText(), dialogText().contains("Contact No. :" + number));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent call = TestSupport.nextStarted(screen);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    /**
     * Dates are days from today: member("Dev Daily", "9811100002", 0, 1) would store Dob as today
     * and Wedding as tomorrow in "dd-MMM". The name needs a space, since only the first two words
     * are used and a one-word name throws.
     */
    private static void member(String name, String contact, int dob, int wedding) {
        Map<String, String> m = new HashMap<>();
        m.put("F_name", name.split(" ")[0]);
        m.put("L_name", name.split(" ")[1]);
        m.put("Cell_phone", contact);
        m.put("Dob", day(dob));
        m.put("Wedding", day(wedding));
        BackendServer.store().addMember(m);
    }

    /** Leaves the data file's members and those given without birthday or anniversary. */
    private static void noDates(String... contacts) {
        // Contacts 9800000001 to 9800000006 are the data file's six members; blanking their Dob
        // and Wedding, and those of the given contacts, leaves dates only on members added
        // afterwards.
        Map<String, String> none = new HashMap<>();
        none.put("Dob", "");
        none.put("Wedding", "");
        for (int i = 1; i <= 6; i++) {
            BackendServer.store().update("980000000" + i, none);
        }
        for (String contact : contacts) {
            BackendServer.store().update(contact, none);
        }
    }

    private static String row(String name, int day, String contact) {
        // Builds the text a birthday row flattens to: row("Tess Three", 3, "9811100004") gives
        // "Tess Three | dd-MMM | 9811100004", dated three days ahead.
        return name + " | " + day(day) + " | " + contact;
    }

    /** Today plus that many days, as "dd-MMM". */
    private static String day(int plus) {
        Calendar c = Calendar.getInstance();
        // Adding to DAY_OF_YEAR rolls into the next year, so on 31 Dec day(1) is "01-Jan"; the
        // format uses the default locale.
        c.add(Calendar.DAY_OF_YEAR, plus);
        return new SimpleDateFormat("dd-MMM").format(c.getTime());
    }

    /** Days from today to the next such date (of the row "name | date | contact"). */
    private static int ahead(String row) {
        // Tries each of the next 366 days against the row's middle field: if today is 10-Jan,
        // "14-Jan" gives 4. A date met on none of them fails, with the row as the message.
        for (int i = 0; i < 366; i++) {
            if (day(i).equals(row.split(" \\| ")[1])) {
                return i;
            }
        }
        throw new AssertionError(row);
    }

    /** The rows hold that row, start with the day that many days from today and run forward through the year. */
    private static void assertFrom(List<String> rows, int day, String row) {
        // The first row must be exactly that many days ahead, and each later row no nearer than
        // the one before, so a list running past 31 Dec into January still passes.
        assertTrue(rows.toString(), rows.contains(row) && ahead(rows.get(0)) == day);
        for (int i = 1; i < rows.size(); i++) {
            assertTrue(rows.toString(), ahead(rows.get(i - 1)) <= ahead(rows.get(i)));
        }
    }

    /** The list starts with that day: its entries (that row among them), or a "No ... Today" row dated that day. */
    private static void assertFirstOfDay(ListView list, int day, String row) {
        List<String> rows = rows(list);
        // Only the first row's date is compared; a null row skips the contains check.
        assertTrue(rows.toString(), rows.get(0).split(" \\| ")[1].equals(day(day)) && (row == null || rows.contains(row)));
    }

    private static void show(Todays_Birthday screen, ListView birthdays, String day) {
        // The old adapter is kept because each reload installs a new one; the wait ends when the
        // list no longer holds it.
        ListAdapter before = birthdays.getAdapter();
        if (day.equals("next")) {
            screen.nextDateClk(null);
        } else if (day.equals("today")) {
            screen.todayClick(null);
        } else {
            screen.previousClick(null);
        }
        TestSupport.until(() -> birthdays.getAdapter() != before);
    }

    private static String text(Activity screen, int id) {
        // Trimmed, so surrounding whitespace in a label never fails an equality check.
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // getView with no view to reuse builds every row afresh, including rows that would be off
        // screen.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The texts of the TextViews in the view, blank ones included, joined by " | ". */
    private static String texts(View view) {
        // A TextView gives its own trimmed text. A ViewGroup joins its children's texts in order,
        // keeping blank TextViews but dropping other children with no text, so a row of name, an
        // empty field and a date reads "name |  | date".
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString().trim();
        }
        List<String> texts = new ArrayList<>();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child instanceof TextView || !texts(child).isEmpty()) {
                texts.add(texts(child));
            }
        }
        return String.join(" | ", texts);
    }

    private static String dialogText() {
        // The decor view covers the title, message and buttons, so a check can find text anywhere
        // in the dialog.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }
}
