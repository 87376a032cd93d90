/*
 * Drives the events screens under Robolectric against a stub backend whose records are reset
 * before each test, and checks what members see and what their taps start. Each test opens a list,
 * either through MainActivity's info button or through EventsPage. It reads every row by rendering
 * it with the adapter and joining its TextViews' texts, then finds rows by title and taps them.
 * Dialog buttons are pressed by position and label, and the helper waits for the dialog to close
 * before the next step reads the latest dialog or started intent.
 */
package com.tallelin.lionsclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.tallelin.lionsclub.eventspage.EventsPage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;

/** Jobs 7-9: events after the board check, the event image, the events page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EventsTest {

    @Before
    public void setUp() {
        // Starts the stub backend that serves the member, event and image data these screens load.
        TestSupport.startBackend();
        // the data files' records, whatever earlier tests changed
        BackendServer.store().reset();
        // Registers Picasso's content provider, from which Picasso takes the context it loads the
        // rows' and screens' pictures with.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // MainActivity sets its buttons' listeners only once storage may be read; the events screens ask for calls
        shadowOf((Application) TestSupport.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
    }

    @Test
    public void boardMemberSeesEventsByDateAndOpensTheBoardOnlyImage() throws Exception {
        // This member is shown the board-only image; the member used in the next two tests is not.
        ListView list = eventsAfterBoardCheck("9800000002");
        List<String> rows = rows(list);
        // each event once (two share 12-02-2025), in date order
        assertEquals(rows.toString(), 5, rows.size());
        SimpleDateFormat f = new SimpleDateFormat("dd-MM-yyyy");
        for (int i = 1; i < rows.size(); i++) {
            // Field 2 of each row is its date, and !previous.after(next) lets equal dates pass, so
            // the two events on one day are accepted, while 13-02-2025 placed before 12-02-2025
            // would fail with all rows in the message.
            assertTrue(rows.toString(), !f.parse(rows.get(i - 1).split(" \\| ")[2]).after(f.parse(rows.get(i).split(" \\| ")[2])));
        }
        int board = indexOf(rows, "Board Meeting");
        assertEquals(View.VISIBLE, list.getAdapter().getView(board, null, list).findViewById(R.id.imageview).getVisibility());

        // Tapping the row opens a dialog whose positive button must read View Image.
        shadowOf(list).performItemClick(board);
        click(AlertDialog.BUTTON_POSITIVE, "View Image");
        // Launches the intent EventsActivity started, giving the image screen.
        ViewEventImage screen = (ViewEventImage) TestSupport.follow(TestSupport.nextStarted((EventsActivity) list.getContext()));
        assertEquals("Board Meeting | Club Office, Camp | 12-02-2025", texts(screen.findViewById(android.R.id.content)));
        ImageView view = screen.findViewById(R.id.imageview);
        // Picasso loads asynchronously, so the test polls until the view holds a bitmap.
        TestSupport.until(() -> view.getDrawable() instanceof BitmapDrawable);
        // Decodes the very file the stub serves and compares one pixel with the shown bitmap,
        // which ties the view to that image; the path is relative to the test's working directory.
        byte[] served = Files.readAllBytes(Paths.get("stubs/backend/data/images/board_meeting.jpg"));
        assertEquals(BitmapFactory.decodeByteArray(served, 0, served.length).getPixel(16, 16),
                ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(16, 16));
        // the 1200x800 image is fitted to the view
        float[] matrix = new float[9];
        view.getImageMatrix().getValues(matrix);
        // The fit scale is the smaller of the two ratios, e.g. a 480x800 view gives min(0.4, 1.0)
        // = 0.4; matrix[0] is the matrix's x scale.
        float fitted = Math.min(view.getWidth() / 1200f, view.getHeight() / 800f);
        // Guards against a view not yet laid out, where a zero scale would make the comparison
        // meaningless.
        assertTrue(fitted > 0);
        assertEquals(fitted, matrix[0], 0.01f);
        // a double tap zooms in
        long t = SystemClock.uptimeMillis();
        // Two taps at the same point, 100 ms apart and each held 50 ms, timed from now so they
        // fall close enough together to form a double tap.
        for (int i = 0; i < 2; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t + 100 * i, t + 100 * i, MotionEvent.ACTION_DOWN, 100, 100, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t + 100 * i, t + 100 * i + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        }
        // The zoom may animate, so the matrix is reread until the x scale passes 1.5 times the
        // fitted one.
        TestSupport.until(() -> {
            view.getImageMatrix().getValues(matrix);
            return matrix[0] > 1.5f * fitted;
        });
    }

    @Test
    public void othersGetNoBoardImageAndCallShowsTheNumber() {
        ListView list = eventsAfterBoardCheck("9800000004");
        List<String> rows = rows(list);
        int board = indexOf(rows, "Board Meeting");
        // INVISIBLE rather than GONE: the image view stays in the layout but shows nothing.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(board, null, list).findViewById(R.id.imageview).getVisibility());
        shadowOf(list).performItemClick(board);
        click(AlertDialog.BUTTON_POSITIVE, "View Image");
        TestSupport.until(() -> "Image Not Available".equals(ShadowToast.getTextOfLatestToast()));
        // Besides the toast, no image screen was started.
        assertNull(shadowOf((EventsActivity) list.getContext()).getNextStartedActivity());
        // Clears the last toast so the next wait cannot pass on the old one.
        ShadowToast.reset();
        shadowOf(list).performItemClick(indexOf(rows, "Tree Plantation Drive"));
        click(AlertDialog.BUTTON_POSITIVE, "View Image");
        TestSupport.until(() -> "Image Not Available".equals(ShadowToast.getTextOfLatestToast()));

        shadowOf(list).performItemClick(indexOf(rows, "Blood Donation Camp"));
        click(AlertDialog.BUTTON_NEGATIVE, "Call");
        // The first Call press opens a second dialog showing the number, and that dialog's own
        // Call button places the call.
        assertTrue(dialogText().contains("Contact No. :9800000001"));
        click(AlertDialog.BUTTON_NEGATIVE, "Call");
        // The call goes out as a tel: URI of the event's number.
        assertEquals("tel:9800000001", TestSupport.nextStarted((EventsActivity) list.getContext()).getDataString());
        shadowOf(list).performItemClick(indexOf(rows, "Tree Plantation Drive"));
        click(AlertDialog.BUTTON_NEGATIVE, "Call");
        assertTrue(dialogText().contains("Number Is Not Available"));
    }

    @Test
    public void recycledRowOfTheHiddenBoardImageShowsTheNextEventsPictureWhole() {
        ListView list = eventsAfterBoardCheck("9800000004");
        List<String> rows = rows(list);
        // Renders the hidden-image row afresh, with no view to reuse.
        View row = list.getAdapter().getView(indexOf(rows, "Board Meeting"), null, list);
        // scrolled away, the row's view comes back for a normal event
        assertEquals(row, list.getAdapter().getView(indexOf(rows, "Blood Donation Camp"), row, list));
        // Reuse must undo the hidden state, so the image is visible again and loads the next
        // event's picture.
        ImageView image = row.findViewById(R.id.imageview);
        assertEquals(View.VISIBLE, image.getVisibility());
        TestSupport.until(() -> image.getDrawable() instanceof BitmapDrawable);
        // Width fixed at 480 and height left free, so the image's measured height comes from its
        // picture; above 200 means it was not squeezed to a strip.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue("picture height " + image.getMeasuredHeight(), image.getMeasuredHeight() > 200);
    }

    @Test
    public void eventsPageListsEntriesWithWebsiteAndCall() {
        EventsPage page = TestSupport.open(EventsPage.class);
        ListView list = page.findViewById(R.id.listView);
        // The adapter is set only once the entries arrive.
        TestSupport.until(() -> list.getAdapter() != null);
        List<String> rows = rows(list);
        assertEquals(3, rows.size());
        assertEquals("District Convention | Annual convention of the district's clubs | 08-03-2025", rows.get(0));
        assertTrue(rows.get(2).startsWith("Diabetes Awareness Talk | "));
        // the row drawn is the entry its taps act on
        assertTrue(rows.get(1).startsWith("Charity Walk | "));

        // Position 1 is Charity Walk, so the intent must carry its website.
        shadowOf(list).performItemClick(1);
        click(AlertDialog.BUTTON_POSITIVE, "Website");
        Intent web = TestSupport.nextStarted(page);
        // The website opens as an ACTION_VIEW intent of the entry's address.
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.eventhost.example/events/charity-walk", web.getDataString());
        shadowOf(list).performItemClick(1);
        click(AlertDialog.BUTTON_NEGATIVE, "Call");
        assertTrue(dialogText().contains("Contact No. :9800000004"));
        shadowOf(list).performItemClick(2);
        click(AlertDialog.BUTTON_NEGATIVE, "Call");
        // For an entry without a number, the dialog says so.
        assertTrue(dialogText().contains("Number Is Not Available"));
    }

    /** Logs in as that member, taps the main menu's info button and opens the screen the board check leads to. */
    private static ListView eventsAfterBoardCheck(String contact) {
        // Sets up the login for that contact, with a fixed name and email, before MainActivity
        // opens.
        TestSupport.loggedIn(contact, "Member", "member@club.example");
        MainActivity main = TestSupport.open(MainActivity.class);
        main.findViewById(R.id.info_button).performClick();
        Intent next = TestSupport.nextStarted(main);
        assertEquals(EventsActivity.class.getName(), next.getComponent().getClassName());
        // follow launches the started intent; the adapter appears once the events load.
        ListView list = TestSupport.follow(next).findViewById(R.id.listView);
        TestSupport.until(() -> list.getAdapter() != null);
        return list;
    }

    private static int indexOf(List<String> rows, String title) {
        for (int i = 0; i < rows.size(); i++) {
            // Matching on the title plus " |" keeps a title from matching a longer one that merely
            // begins with it.
            if (rows.get(i).startsWith(title + " |")) {
                return i;
            }
        }
        // An absent title fails the test and lists every row.
        throw new AssertionError(title + " not in " + rows);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the old view makes the adapter build each row afresh.
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** The texts of the TextViews in the view, joined by " | ". */
    private static String texts(View view) {
        // A TextView ends the recursion with its own text, even an empty one.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        List<String> texts = new ArrayList<>();
        // Goes depth-first over the children in layout order; a view that is neither a TextView
        // nor a group yields an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            // Skipping empty texts keeps blank views and text-less groups from adding doubled
            // separators.
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return String.join(" | ", texts);
    }

    private static String dialogText() {
        // Reads the whole window of the latest dialog, title, message and buttons included.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Presses the button of the dialog on screen, which must have that label, and lets it act. */
    private static void click(int which, String label) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Handles both the platform and the AndroidX AlertDialog, whichever the screen showed.
        TextView button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        // The label check makes sure the intended button of the intended dialog is pressed.
        assertEquals(label, button.getText().toString());
        button.performClick();
        // Waiting for the dialog to close lets the button's handler finish, so any dialog or
        // intent it starts is in place for the next step.
        TestSupport.until(() -> !dialog.isShowing());
    }
}
