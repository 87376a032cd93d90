/*
 * Takes a new password twice, checks that both boxes are filled and equal, and sends the password
 * with the contact from the launching intent as a GET request run by ChangeTask. The task returns
 * the trimmed reply body, or null on a non-200 status or an I/O or parse error. onPostExecute
 * treats only the exact text "success" as done. After success, the next screen depends on the
 * "session" flag in the "modifiedVersion" preferences.
 */
package com.tallelin.lionsclub;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sets a new password for the member of the extra "contact", then opens MainActivity, or the login
 * screen when no session is saved (after a forgotten-password reset).
 */
public class ChangePassword extends AppCompatActivity {
    EditText edPassword, edConfirmPassword;
    String contact, strPassword, strConfirmPassword;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        edPassword = findViewById(R.id.edPassword);
        edConfirmPassword = findViewById(R.id.edConfirmPassword);
        // An intent without this extra gives "", and nothing later checks it, so the request would
        // go out with an empty contact.
        contact = getIntent().getExtras().getString("contact", "");
    }

    public void changePassword(View v) {
        strPassword = edPassword.getText().toString().trim();
        strConfirmPassword = edConfirmPassword.getText().toString().trim();
        // Both inputs are trimmed first, so spaces alone count as empty and a password's outer
        // spaces are never sent; the checks stop at the first failure, so only one field shows an
        // error.
        if (strPassword.equals("")) {
            edPassword.setError("Please Enter Password");
        } else if (strConfirmPassword.equals("")) {
            edConfirmPassword.setError("Please Confirm Password");
        } else if (!strPassword.equals(strConfirmPassword)) {
            edConfirmPassword.setError("Passwords Do Not Match");
        } else if (AppStatus.getInstance(ChangePassword.this).isOnline()) {
            // Uri.encode escapes both values for the query string; for example, a password "a b&c"
            // goes as "a%20b%26c", so spaces or & cannot split the parameters.
            new ChangeTask().execute("https://www.backend.example/app/changepassword.php?contact=" + Uri.encode(contact) +
                    "&password=" + Uri.encode(strPassword));
        } else {
            checknet();
        }
    }

    class ChangeTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(ChangePassword.this);
            dialog.setMessage("Loading, please wait");
            dialog.setCancelable(true);
            dialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                HttpGet httpGet = new HttpGet(urls[0]);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpGet);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    return EntityUtils.toString(response.getEntity()).trim();
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            dialog.dismiss();
            Log.w("changeresponse", "" + result);
            // null covers both a failed connection and a non-200 reply, so either one gets the
            // connection message.
            if (result == null) {
                Toast.makeText(ChangePassword.this, "Internet Connection Failed", Toast.LENGTH_SHORT).show();
            } else if (result.equals("success")) {
                Toast.makeText(ChangePassword.this, "Password Changed", Toast.LENGTH_SHORT).show();
                // Only the exact value "OK" counts as a saved session; a missing key or any other
                // value sends the user to Verification_Page.
                boolean session = "OK".equals(getSharedPreferences("modifiedVersion", MODE_PRIVATE).getString("session", null));
                startActivity(new Intent(ChangePassword.this, session ? MainActivity.class : Verification_Page.class));
                // The screen is finished so that Back from the next screen cannot return to this
                // form.
                finish();
            } else {
                Toast.makeText(ChangePassword.this, "Password Not Changed, Please Try Again", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void checknet() {
        new AlertDialog.Builder(ChangePassword.this)
                .setTitle("Your Data Is Offline")
                .setMessage("Turn On data Or Wi-fi From Setting")
                .setCancelable(false)
                .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Reconnecting here only confirms the connection; the user must tap the
                        // button again to send the change.
                        if (AppStatus.getInstance(ChangePassword.this).isOnline()) {
                            Toast.makeText(ChangePassword.this, "You are connected !!!", Toast.LENGTH_SHORT).show();
                        } else {
                            checknet();
                        }
                    }
                })
                .create().show();
    }
}
