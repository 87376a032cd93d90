/*
 * Robolectric tests of the profile screens against the stub backend. UpdateProfile2 loads the
 * logged-in member, takes two dates and a cropped photo, saves, then opens ChangePassword;
 * MyProfile shows the record and UpdateProfile edits it. member both stores a record and logs in
 * as it, so each screen loads that member. After Save, busyIndicatorRuns checks the busy dialog
 * while it shows, then confirmUpdated waits for the "Profile Updated." box and presses OK, after
 * which the next started activity and the stored record are read. A separate test draws
 * MyCustomIndicator at two sizes and counts its dots.
 */
package com.tallelin.lionsclub;

import static com.tallelin.lionsclub.TestSupport.app;
import static com.tallelin.lionsclub.TestSupport.follow;
import static com.tallelin.lionsclub.TestSupport.loggedIn;
import static com.tallelin.lionsclub.TestSupport.nextStarted;
import static com.tallelin.lionsclub.TestSupport.open;
import static com.tallelin.lionsclub.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.wang.avi.AVLoadingIndicatorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import stubs.backend.BackendServer;

/** The first-login profile form (UpdateProfile2), MyProfile and its editor (UpdateProfile), their busy indicator. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        // Set up so Picasso has a context when a screen loads a photo.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    private static void member(String contact, String first, String last, String address, String city, String dob) {
        Map<String, String> m = new HashMap<>();
        m.put("F_name", first);
        m.put("L_name", last);
        m.put("Cell_phone", contact);
        m.put("Email", first.toLowerCase() + "@club.example");
        m.put("Member_id", "M" + contact);
        m.put("M_address1", address);
        m.put("City", city);
        m.put("Dob", dob);
        m.put("Name_Spouse", "Asha " + last);
        BackendServer.store().addMember(m);
        loggedIn(contact, first + " " + last, first.toLowerCase() + "@club.example");
    }

    /**
     * Not trimmed, unlike MembersTest's version, so values must match exactly.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void pickDate(int year, int month, int day) {
        // Months are zero-based: pickDate(1990, 2, 5) is 5 March, shown as "05/03/1990". The
        // looper is idled so the date listener's work is done before the field is read.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Right after Save: the busy dialog's MyCustomIndicator runs and draws once the dialog is on
     * screen (checked as it is attached, before the reply can close the dialog).
     */
    private static Dialog busyIndicatorRuns() {
        // Called straight after Save, so the latest dialog is the busy one and must still be
        // showing.
        Dialog busy = ShadowDialog.getLatestDialog();
        assertTrue(busy.isShowing());
        ViewGroup box = (ViewGroup) ((ViewGroup) busy.findViewById(android.R.id.content)).getChildAt(0);
        AVLoadingIndicatorView view = (AVLoadingIndicatorView) box.getChildAt(0);
        assertTrue(view.getIndicator() instanceof MyCustomIndicator);
        // -1 means not yet attached, 0 means attached with the indicator stopped, and otherwise
        // the value is the dot count; it is an array so the listener can write to it.
        int[] painted = {-1};
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                painted[0] = view.getIndicator().isRunning() ? dotsShown(box, view) : 0;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        // Waits until the dialog's window attaches the view, which the listener registered above
        // must observe.
        until(() -> painted[0] >= 0);
        // all six dots, unlike the box behind them
        assertEquals(6, painted[0]);
        return busy;
    }

    /** The box drawn as the dialog shows it: the runs of pixels unlike its background across the indicator's middle. */
    private static int dotsShown(ViewGroup box, View indicator) {
        // Unspecified specs let the box take its natural size; laying it out at the origin makes
        // view coordinates match bitmap pixels.
        box.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        box.layout(0, 0, box.getMeasuredWidth(), box.getMeasuredHeight());
        Bitmap drawn = Bitmap.createBitmap(box.getWidth(), box.getHeight(), Bitmap.Config.ARGB_8888);
        box.draw(new Canvas(drawn));
        // The cast requires the box's background to be a plain ColorDrawable.
        int background = ((ColorDrawable) box.getBackground()).getColor();
        int y = indicator.getTop() + indicator.getHeight() / 2;
        int runs = 0;
        boolean inDot = false;
        // Counts entries into non-background pixels along the middle row: background, dot, dot,
        // background, dot, background gives two runs.
        for (int x = indicator.getLeft(); x < indicator.getRight(); x++) {
            boolean unlike = drawn.getPixel(x, y) != background;
            runs += unlike && !inDot ? 1 : 0;
            inDot = unlike;
        }
        return runs;
    }

    /** Waits for the "Profile Updated." box that follows the busy dialog and presses OK. */
    private static void confirmUpdated(Activity screen, Dialog busy) {
        // The wait ends once a dialog other than the busy one is the latest, meaning the server's
        // reply has arrived.
        until(() -> ShadowDialog.getLatestDialog() != busy);
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // drops what was started before (the permission request)
        }
        // Callers then read the next started activity, which pressing OK starts.
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Profile Updated.", shadowOf(done).getMessage().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void firstLoginFormSavesTheFieldsDatesAndCroppedPhotoThenOpensChangePassword() throws Exception {
        member("9711000011", "Sneha", "Joshi", "3 Canal Road", "Pune", "");
        UpdateProfile2 form = open(UpdateProfile2.class);
        // The form fills in from the backend asynchronously.
        until(() -> "Sneha".equals(text(form, R.id.ed_name)));
        assertEquals("9711000011", text(form, R.id.contact));
        assertEquals("M9711000011", text(form, R.id.tvmemberid));
        assertEquals("3 Canal Road", text(form, R.id.ed_address));

        form.findViewById(R.id.tv_dob).performClick();
        pickDate(1990, 2, 5);
        assertEquals("05/03/1990", text(form, R.id.tv_dob));
        form.findViewById(R.id.tv_wedding).performClick();
        pickDate(2015, 10, 21);
        ((EditText) form.findViewById(R.id.ed_city)).setText("Nashik");

        form.findViewById(R.id.imgCapture).performClick();
        // imgCapture starts the crop screen for a result; that intent builds the
        // CropImageActivity, which in turn asks for a picture with ACTION_GET_CONTENT.
        ShadowActivity.IntentForResult toCrop = shadowOf(form).getNextStartedActivityForResult();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop.intent).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // A 60x40 red PNG written to the cache is returned as the picked file.
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File picked = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pick result goes to the crop screen, whose own result is then handed back to the
        // form as if it had finished.
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(form).receiveResult(toCrop.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        // The photo is encoded after the result arrives, so the wait ends when strBase64Image
        // holds text.
        until(() -> !form.strBase64Image.isEmpty());

        form.findViewById(R.id.Save).performClick();
        // busyIndicatorRuns must run right after Save, before the reply replaces the busy dialog.
        confirmUpdated(form, busyIndicatorRuns());
        Intent next = nextStarted(form);
        assertEquals(ChangePassword.class.getName(), next.getComponent().getClassName());
        assertEquals("9711000011", next.getStringExtra("contact"));

        Map<String, String> stored = BackendServer.store().member("9711000011");
        assertEquals("Nashik", stored.get("City"));
        // Dates are stored as "dd-MMM" without the year: 5 March 1990 becomes "05-Mar", and
        // wedding month 10 is November, giving "21-Nov".
        assertEquals("05-Mar", stored.get("Dob"));
        assertEquals("21-Nov", stored.get("Wedding"));
        assertEquals("Sneha", stored.get("F_name"));
        // Robolectric's MediaStore.Images.Media.getBitmap hands the app a blank 100x100 bitmap
        // whatever the crop made, so only that a JPEG photo was stored can be checked.
        byte[] jpeg = BackendServer.store().photo("9711000011");
        // Every JPEG starts with the bytes FF D8, and a successful decode shows the rest is a
        // readable image.
        assertEquals(0xFF, jpeg[0] & 0xFF);
        assertEquals(0xD8, jpeg[1] & 0xFF);
        assertNotNull(BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length));
    }

    /** MyCustomIndicator in the dialog's wide box and in a square: all six dots inside, the row centred. */
    @Test
    public void indicatorFitsSixDotsCentred() {
        // A wide box and a square, so the row of dots must fit both widths.
        for (int[] size : new int[][]{{160, 48}, {48, 48}}) {
            MyCustomIndicator dots = new MyCustomIndicator();
            dots.setBounds(0, 0, size[0], size[1]);
            Bitmap drawn = Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888);
            dots.draw(new Canvas(drawn));
            // last starts at -2 so the first painted column, even x = 0, opens a run; first and
            // last track the outermost painted columns.
            int runs = 0, first = -1, last = -2;
            for (int x = 0; x < size[0]; x++) {
                // A new bitmap is fully transparent, so any non-zero pixel was drawn by the
                // indicator.
                if (drawn.getPixel(x, size[1] / 2) != 0) {
                    runs += last == x - 1 ? 0 : 1;
                    first = first < 0 ? x : first;
                    last = x;
                }
            }
            assertEquals(6, runs);
            // The left margin, first, and the right margin, size - 1 - last, may differ by at most
            // one pixel: at width 160 with first = 20, last must be 138 to 140.
            assertTrue(Math.abs(first - (size[0] - 1 - last)) <= 1);
        }
    }

    @Test
    public void anUnknownMemberGetsTheServersMessage() {
        // No record is added for this contact, so the form shows the server's message as a toast.
        loggedIn("9711000019", "Nobody", "nobody@club.example");
        open(UpdateProfile2.class);
        until(() -> "Record is not available".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void myProfileShowsOwnDetailsAndAnEditSavedShowsThere() {
        member("9711000012", "Manoj", "Patil", "7 River Road", "Satara", "09-Aug");
        MyProfile mine = open(MyProfile.class);
        until(() -> "Manoj Patil".equals(text(mine, R.id.name)));
        assertEquals("9711000012", text(mine, R.id.tvcontact));
        assertEquals("manoj@club.example", text(mine, R.id.email));
        assertEquals("7 River Road", text(mine, R.id.address));
        assertEquals("Satara", text(mine, R.id.city));
        // The stored "dd-MMM" date is shown exactly as stored.
        assertEquals("09-Aug", text(mine, R.id.dob));
        assertEquals("Asha Patil", text(mine, R.id.spouse));
        assertEquals("M9711000012", text(mine, R.id.memberid));

        mine.findViewById(R.id.btnEdit).performClick();
        // follow starts the screen that the Edit click asked for.
        UpdateProfile edit = (UpdateProfile) follow(nextStarted(mine));
        until(() -> "7 River Road".equals(text(edit, R.id.ed_address)));
        ((EditText) edit.findViewById(R.id.ed_address)).setText("22 Temple Lane");
        edit.findViewById(R.id.Save).performClick();
        confirmUpdated(edit, busyIndicatorRuns());

        MyProfile again = (MyProfile) follow(nextStarted(edit));
        until(() -> "22 Temple Lane".equals(text(again, R.id.address)));
        // The edit changed only the address, so the date must survive the save unchanged.
        assertEquals("09-Aug", text(again, R.id.dob));
    }
}
