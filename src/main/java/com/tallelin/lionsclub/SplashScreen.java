/*
 * Shows the splash layout for a fixed delay, then routes the user. The saved "session" value is
 * read on the UI thread in onPreExecute, and doInBackground only sleeps. onPostExecute opens
 * Verification_Page when no session is stored and MainActivity otherwise, then finishes so Back
 * does not return here.
 */
package com.tallelin.lionsclub;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {
    String session;
    private SharedPreferences sp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        new ShowCustomProgressBarAsyncTask().execute();
    }


    public class ShowCustomProgressBarAsyncTask extends AsyncTask<Void, Integer, Void> {

        /**
         * Only counts loop passes; publishProgress is never called, so no progress is shown.
         */
        int myProgress;

        @Override
        protected void onPostExecute(Void result) {


            // Null means the key was never stored; any stored string, even "", leads to
            // MainActivity.
            if(session==null){
                Intent nextscr = new Intent(SplashScreen.this,Verification_Page.class);
                startActivity(nextscr);
                finish();
            }else {
                Intent nextscr = new Intent(SplashScreen.this, MainActivity.class);
                startActivity(nextscr);
                finish();
            }

        }

        @Override
        protected void onPreExecute() {

            myProgress = 0;
            sp=getSharedPreferences("modifiedVersion",MODE_PRIVATE);
            session=sp.getString("session",null);

        }

        @Override
        protected Void doInBackground(Void... params) {

            // 110 passes of 30 ms give a delay of about 3.3 seconds.
            while (myProgress < 110) {

                // Inc myProgress value
                myProgress++;

                SystemClock.sleep(30);

            }
            return null;
        }
    }

}
