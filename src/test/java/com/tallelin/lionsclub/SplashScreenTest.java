/*
 * Checks where SplashScreen goes on launch. With no saved session in the "modifiedVersion" prefs
 * it starts Verification_Page; once "session" is "OK" it starts MainActivity.
 */
package com.tallelin.lionsclub;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void routesByTheSavedSession() {
        SplashScreen splash = TestSupport.open(SplashScreen.class);
        assertEquals(Verification_Page.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());

        // The value is committed before the second open so the new SplashScreen sees it on its
        // first setup; commit writes synchronously, unlike apply.
        TestSupport.app().getSharedPreferences("modifiedVersion", Context.MODE_PRIVATE).edit().putString("session", "OK").commit();
        splash = TestSupport.open(SplashScreen.class);
        assertEquals(MainActivity.class.getName(), TestSupport.nextStarted(splash).getComponent().getClassName());
    }
}
