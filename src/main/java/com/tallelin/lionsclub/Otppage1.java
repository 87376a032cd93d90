/*
 * Runs the two steps of a password reset. sendOtp asks the backend to send a code to the entered
 * number, and verifyOtp sends that number with the typed code. Both steps use OtpTask, a GET
 * request whose trimmed plain-text reply decides the outcome; the EditText handed to the task
 * tells onPostExecute which step finished. A verified code opens ChangePassword with the contact
 * and closes this screen. While offline, checknet's dialog only reports a reconnection, and the
 * user taps the step's button again.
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
 * Forgot password (extra password = forgot): a code is sent to the member's contact number, and
 * the right code opens ChangePassword for that contact.
 */
public class Otppage1 extends AppCompatActivity {
    EditText edContact, edOtp;
    /**
     * Set by each button press; OtpTask reads strContact when verification succeeds.
     */
    String strContact, strOtp;
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otppage1);
        edContact = findViewById(R.id.edContact);
        edOtp = findViewById(R.id.edOtp);
    }

    public void sendOtp(View v) {
        strContact = edContact.getText().toString().trim();
        if (strContact.equals("")) {
            edContact.setError("Please Enter Contact Number");
        } else if (AppStatus.getInstance(Otppage1.this).isOnline()) {
            new OtpTask(edContact).execute("https://www.backend.example/app/sendotp.php?contact=" + Uri.encode(strContact));
        } else {
            checknet();
        }
    }

    public void verifyOtp(View v) {
        // The contact is read again here, so ChangePassword gets whatever number is in the box at
        // verify time, even if it differs from the one the code was sent to.
        strContact = edContact.getText().toString().trim();
        strOtp = edOtp.getText().toString().trim();
        if (strContact.equals("")) {
            edContact.setError("Please Enter Contact Number");
        } else if (strOtp.equals("")) {
            edOtp.setError("Please Enter Code");
        } else if (AppStatus.getInstance(Otppage1.this).isOnline()) {
            // Both values are escaped with Uri.encode, so a number or code containing spaces or &
            // stays a single parameter.
            new OtpTask(edOtp).execute("https://www.backend.example/app/verifyotp.php?contact=" + Uri.encode(strContact) +
                    "&otp=" + Uri.encode(strOtp));
        } else {
            checknet();
        }
    }

    /**
     * Gets the backend's plain-text reply; field is the one the step belongs to, which gets the
     * error when the reply is not "success".
     */
    class OtpTask extends AsyncTask<String, Void, String> {
        EditText field;

        OtpTask(EditText field) {
            this.field = field;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Each task makes its own dialog in the shared field; the dialog is cancelable, so
            // Back hides it without stopping the request.
            dialog = new ProgressDialog(Otppage1.this);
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
                    // The reply is trimmed so that a trailing newline still matches "success"; a
                    // non-200 status or a caught error gives null.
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
            Log.w("otpresponse", "" + result);
            // null means no usable reply, for either step.
            if (result == null) {
                Toast.makeText(Otppage1.this, "Internet Connection Failed", Toast.LENGTH_SHORT).show();
            } else if (result.equals("success")) {
                // The fields are compared by reference: the task was built with either the send
                // step's field or the verify step's field.
                if (field == edContact) {
                    Toast.makeText(Otppage1.this, "Code Sent To Your Number", Toast.LENGTH_SHORT).show();
                    edOtp.requestFocus();
                } else {
                    Intent intent = new Intent(Otppage1.this, ChangePassword.class);
                    // strContact holds the number from the latest button press.
                    intent.putExtra("contact", strContact);
                    startActivity(intent);
                    finish();
                }
            } else if (field == edContact) {
                // Any reply other than "success" is read as an unknown number for the send step
                // and as a wrong code for the verify step.
                edContact.setError("Number Not Registered");
            } else {
                edOtp.setError("Invalid Code");
            }
        }
    }

    public void checknet() {
        new AlertDialog.Builder(Otppage1.this)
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
                        // Reconnecting only confirms the connection; the pending step is not
                        // retried.
                        if (AppStatus.getInstance(Otppage1.this).isOnline()) {
                            Toast.makeText(Otppage1.this, "You are connected !!!", Toast.LENGTH_SHORT).show();
                        } else {
                            checknet();
                        }
                    }
                })
                .create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back returns to Verification_Page instead of the previous screen.
        startActivity(new Intent(Otppage1.this, Verification_Page.class));
        finish();
    }
}
