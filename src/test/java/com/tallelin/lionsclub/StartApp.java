/*
 * Starts the backend and, if asked, seeds the session preference from a system property. It then
 * opens the launcher activity and the screen SplashScreen starts, each through TestSupport.follow.
 * After one more idle of the main looper it walks the screen's view tree to print visible texts
 * and renders the decor view into a 480×800 PNG. The session has to be written before
 * follow(launch) opens the splash, as SplashScreenTest also does.
 */
package com.tallelin.lionsclub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (see README): launches the app from its launcher activity against the stand-ins,
 * follows SplashScreen to the screen it opens, prints that screen's texts and writes target/screen.png.
 * -Dsession=OK starts with a saved session.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.startBackend();
        // Any -Dsession value is stored as given; SplashScreenTest shows that "OK" leads to
        // MainActivity.
        if (System.getProperty("session") != null) {
            TestSupport.app().getSharedPreferences("modifiedVersion", 0).edit()
                    .putString("session", System.getProperty("session")).commit();
        }
        // The launch intent names the manifest's launcher activity; follow loads that class by
        // name and sets it up as Android would.
        Intent launch = TestSupport.app().getPackageManager().getLaunchIntentForPackage(TestSupport.app().getPackageName());
        Activity splash = TestSupport.follow(launch);
        // nextStarted waits up to 15 s for the splash to start its target, then that intent is
        // followed to the screen itself.
        Activity screen = TestSupport.follow(TestSupport.nextStarted(splash));
        // A condition that is already true makes until idle the main looper for one 50 ms step, so
        // work the screen posted while opening runs before its texts are read.
        TestSupport.until(() -> true);

        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView());

        View root = screen.getWindow().getDecorView();
        // EXACTLY specs fix the decor view at 480×800 pixels whatever size the window was given;
        // the same numbers size the bitmap, so the drawing fills it exactly.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 is ignored; the relative path resolves
            // against the working directory, and FileOutputStream fails if target does not exist.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk in child order that prints each visible TextView's shown text; a view that
     * is INVISIBLE or GONE is skipped together with its whole subtree.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An EditText with no text shows its hint instead, e.g. an empty field with hint
            // "Mobile number" prints that hint; any other TextView shows its text, and empty text
            // is dropped below.
            CharSequence shown = text.getText().length() > 0 || !(text instanceof EditText) ? text.getText() : text.getHint();
            // The hint can be null and empty text prints nothing, so only non-empty strings reach
            // the output.
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
