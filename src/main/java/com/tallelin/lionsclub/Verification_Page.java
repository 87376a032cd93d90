/*
 * Signs a member in by contact number and password. proceed validates the form and checks
 * connectivity, then ViewBasic queries the server in the background and fills the activity's
 * fields from the record whose Cell_phone matches. On a match, onPostExecute saves email, contact
 * and name to the UserDetails preferences, marks the session in modifiedVersion, and asks
 * RegisterPresenter to register that email with Firebase. The result comes back through the
 * contract callbacks: success passes the user to AddUserPresenter, while an email already in use
 * leads to a Firebase sign-in and a token write under Users. frame1 holds the form and frame2 the
 * loading view, and each path swaps their visibility.
 */
package com.tallelin.lionsclub;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tallelin.lionsclub.core.registration.RegisterContract;
import com.tallelin.lionsclub.core.registration.RegisterPresenter;
import com.tallelin.lionsclub.core.users.add.AddUserContract;
import com.tallelin.lionsclub.core.users.add.AddUserPresenter;

import java.io.IOException;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Verification_Page extends AppCompatActivity implements RegisterContract.View, AddUserContract.View {
    EditText edConatct, edPassword;
    /**
     * Trimmed input read by proceed; strConatct has a leading +91 removed and is reused by
     * checknet's retry, the ChangePassword extra and the derived email.
     */
    String strConatct, strPassword;
    /**
     * UpdatedStatus of the matched record; in the branch with a stored email, 0 opens
     * UpdateProfile2 and any other value opens ChangePassword.
     */
    int updateStatus;
    /**
     * Filled by ViewBasic from the matched record; email and name are read later by onPostExecute,
     * onRegistrationFailure and updatetoken.
     */
    String Prefix, F_name, L_name, contact, Dob, email, name, dob;
    private SharedPreferences sp;
    ProgressBar progressBar;
    /**
     * Set to true only when a record's Cell_phone equals strConatct. Nothing in this class sets it
     * back to false, so once one attempt has matched it stays true for later attempts.
     */
    boolean availStatus;
    FrameLayout frame2, frame1;
    private DatabaseReference mDatabaseReference;
    private FirebaseDatabase mFirebaseDatabase;
    /**
     * Points at the Users node; updatetoken writes firebaseToken under the child key it finds
     * there.
     */
    private DatabaseReference mUsersReference;
    private FirebaseAuth mFirebaseAuth;
    private AddUserPresenter mAddUserPresenter;
    private RegisterPresenter mRegisterPresenter;
    TextView forgetPassword;
    String token;
    /**
     * Requires 1 to 256 local-part characters, an @, a label of up to 65 characters starting with
     * a letter or digit, then one or more segments each made of one character followed by a label
     * of up to 26 characters.
     */
    public final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9+._%-+]{1,256}@[a-zA-Z0-9][a-zA-Z0-9-]{0,64}" + "(.[a-zA-Z0-9][a-zA-Z0-9-]{0,25})+");

    /**
     * Created anew by each proceed call and dismissed by ViewBasic and the sign-in callback, so
     * those paths depend on proceed having run first.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Opens with the form frame shown and the loading frame hidden.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification__page);
        edConatct = findViewById(R.id.edConatct);
        edPassword = findViewById(R.id.edPassword);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        frame1 = findViewById(R.id.frame1);
        frame2 = findViewById(R.id.frame2);

        frame1.setVisibility(View.VISIBLE);
        frame2.setVisibility(View.INVISIBLE);

        // Runs before the getInstance calls below, so the database and auth handles refer to the
        // initialized default app.
        FirebaseApp.initializeApp(Verification_Page.this);
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference();
        mFirebaseAuth = FirebaseAuth.getInstance();
        // Both presenters take this activity as their view, so their results arrive in the
        // onRegistration and onAddUser methods below.
        mRegisterPresenter = new RegisterPresenter(this);
        mAddUserPresenter = new AddUserPresenter(this);
        mUsersReference = FirebaseDatabase.getInstance().getReference("Users");

        forgetPassword = findViewById(R.id.forgetPassword);
        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password extra set to forgot tells Otppage1 which flow to run; finish
                // removes this screen from the back stack.
                Intent otpIntent = new Intent(Verification_Page.this, Otppage1.class);
                otpIntent.putExtra("password", "forgot");
                startActivity(otpIntent);
                finish();

            }
        });
    }

    private boolean checkEmail(String email) {
        // Uses matches, so the whole string must fit the pattern, not only part of it.
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    /**
     * Sign-in handler; the View argument is not read. It shows a cancelable progress dialog,
     * validates both fields and starts ViewBasic.
     */
    public void proceed(View v) {
        dialog = new ProgressDialog(Verification_Page.this);
        dialog.setTitle("Loading Profile");
        dialog.setMessage("Loading, please wait");
        dialog.setCancelable(true);
        dialog.show();

        strPassword = edPassword.getText().toString().trim();
        strConatct = edConatct.getText().toString().trim();
        Log.e("without strConatct", "" + strConatct);
        // Removes only a leading +91 and any whitespace right after it, so +91 12 34 becomes 12
        // 34; inner spaces stay, and a number without the prefix is unchanged.
        strConatct = strConatct.replaceAll("^\\+91\\s*", "");
        Log.e(" strConatct", "" + strConatct);
        // When offline, the dialog is dismissed and checknet offers a retry that reuses the values
        // just read.
        if (AppStatus.getInstance(Verification_Page.this).isOnline()) {
            try {
                // The loading frame is shown first and is swapped back only when a field is empty.
                frame1.setVisibility(View.INVISIBLE);
                frame2.setVisibility(View.VISIBLE);
                if (strConatct.equals("")) {
                    dialog.dismiss();
                    edConatct.setError("Please Enter Contact Number");
                    frame1.setVisibility(View.VISIBLE);
                    frame2.setVisibility(View.INVISIBLE);
                } else if (strPassword.equals("")) {
                    dialog.dismiss();
                    edPassword.setError("Please Password");
                    frame1.setVisibility(View.VISIBLE);
                    frame2.setVisibility(View.INVISIBLE);
                } else {
                    if (AppStatus.getInstance(Verification_Page.this).isOnline()) {
                        // Both values go through Uri.encode, so spaces, + or & in them cannot
                        // split the query string; ViewBasic receives this URL as urls[0].
                        new ViewBasic().execute("https://www.backend.example/app/getdatabycontact.php?contact=" + Uri.encode(strConatct.trim()) +
                                "&password=" + Uri.encode(strPassword.trim()));
                    } else {
                        frame1.setVisibility(View.VISIBLE);
                        frame2.setVisibility(View.INVISIBLE);
                        checknet();
                    }
                }


            } catch (Exception e) {

            }


        } else {
            dialog.dismiss();
            checknet();
        }
    }

    /**
     * Fetches the member's details for the entered contact and password from the server.
     */
    class ViewBasic extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, showing the progress bar over the
            // loading frame.
            super.onPreExecute();
            frame1.setVisibility(View.INVISIBLE);
            frame2.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                HttpGet httpGet = new HttpGet(urls[0]);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpGet);
                int status = response.getStatusLine().getStatusCode();
                if (status == HttpStatus.SC_OK) {
                    HttpEntity e = response.getEntity();
                    String data = EntityUtils.toString(e);
                    JSONObject jsonObject = new JSONObject(data);
                    // Throws JSONException if success is missing or is not an array, which the
                    // catch below turns into false.
                    JSONArray jArray = jsonObject.getJSONArray("success");

                    // Pick the entry whose phone number matches the entered contact
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        String contact = json_data.getString("Cell_phone").trim();
                        // Exact match after trimming both sides. The loop does not break, so if
                        // several entries match, the fields of the last one are kept.
                        if (contact.equals(strConatct)) {
                            Prefix = json_data.getString("Prefix").trim();
                            F_name = json_data.getString("F_name").trim();
                            L_name = json_data.getString("L_name").trim();
                            Dob = json_data.getString("Dob").trim();
                            // getInt throws JSONException when UpdatedStatus is missing or not
                            // numeric, so the whole request reports false.
                            updateStatus = json_data.getInt("UpdatedStatus");
                            email = json_data.getString("Email").trim();
                            email = email.toLowerCase();
                            // First pass: a missing F_name (the text null or blank) gives L_name
                            // alone, otherwise F_name and L_name joined by a space. For example,
                            // F_name A and L_name B give A B.
                            if (F_name.equals("null")) {
                                name = L_name;
                            } else if (F_name.trim().equals("")) {
                                name = L_name;
                            } else {
                                name = F_name + " " + L_name;

                            }

                            // Second pass overrides the first when L_name is missing, giving
                            // F_name alone; if both are missing, name ends up as F_name's own
                            // text.
                            if (L_name.equals("null")) {

                                name = F_name;
                            } else if (L_name.trim().equals("")) {
                                name = F_name;

                            } else if (!F_name.equals("null") && !F_name.trim().equals("")) {
                                name = F_name + " " + L_name;

                            }
                            availStatus = true;
                        }

                    }
                    return true;
                }

            } catch (ParseException e1) {
                dialog.dismiss();
                e1.printStackTrace();
            } catch (IOException e) {
                dialog.dismiss();
                e.printStackTrace();
            } catch (JSONException e) {
                dialog.dismiss();
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            frame1.setVisibility(View.VISIBLE);
            frame2.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            Log.w("resultresponse", "" + result);
            dialog.dismiss();
            if (!result) {
                Toast.makeText(Verification_Page.this, "Details Not Available, Please Check Your Credential.", Toast.LENGTH_SHORT).show();
            } else if (result) {
                try {
                    // A response with no matching entry gets the same message as a failed request.
                    if (!availStatus) {
                        Toast.makeText(Verification_Page.this, "Details Not Available, Please Check Your Credential.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // handleNullString turns both the text null and a blank value into an
                        // empty string, so either one reaches the derived-email branch.
                        email = handleNullString(email);
                        if (email.trim().equals("")) {

                            // No email on record: derive one from the member's contact number, theirs alone
                            email = strConatct.replaceAll(" ", "");
                            email = email + "@gmail.com";

                            SharedPreferences userDetails = getSharedPreferences("UserDetails", MODE_PRIVATE);
                            SharedPreferences.Editor userDetailsedit = userDetails.edit();
                            // clear removes every earlier key in that file, so it keeps only
                            // email, contact and name from this sign-in.
                            userDetailsedit.clear();
                            userDetailsedit.putString("email", email);
                            userDetailsedit.putString("contact", strConatct);
                            userDetailsedit.putString("name", name);
                            userDetailsedit.apply();
                            SharedPreferences modifiedVersion = getSharedPreferences("modifiedVersion", MODE_PRIVATE);
                            SharedPreferences.Editor modifiedVersionedit = modifiedVersion.edit();
                            modifiedVersionedit.clear();
                            modifiedVersionedit.putString("session", "OK");
                            modifiedVersionedit.apply();
                            // Registers with a fixed password. This branch starts no screen
                            // itself, so onAddUserSuccess or onRegistrationFailure opens
                            // ChangePassword.
                            mRegisterPresenter.register(Verification_Page.this, email, "123456", name);
                            Toast.makeText(Verification_Page.this, "Login  Succesfully", Toast.LENGTH_SHORT).show();

                        } else {

                            SharedPreferences userDetails = getSharedPreferences("UserDetails", MODE_PRIVATE);
                            SharedPreferences.Editor userDetailsedit = userDetails.edit();
                            userDetailsedit.clear();
                            userDetailsedit.putString("email", email);
                            userDetailsedit.putString("contact", strConatct);
                            userDetailsedit.putString("name", name);
                            userDetailsedit.apply();
                            SharedPreferences modifiedVersion = getSharedPreferences("modifiedVersion", MODE_PRIVATE);
                            SharedPreferences.Editor modifiedVersionedit = modifiedVersion.edit();
                            modifiedVersionedit.clear();
                            modifiedVersionedit.putString("session", "OK");
                            modifiedVersionedit.apply();

                            // This branch navigates at once and then calls finish.
                            if (updateStatus == 0) {
                                Intent intent = new Intent(Verification_Page.this, UpdateProfile2.class);
                                startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(Verification_Page.this, ChangePassword.class);
                                intent.putExtra("contact", strConatct);
                                startActivity(intent);
                                finish();
                            }

                            // Runs after finish; onAddUserSuccess and the sign-in callback check
                            // isFinishing and return, so no second screen is started.
                            mRegisterPresenter.register(Verification_Page.this, email, "123456", name);
                        }
                    } catch (Exception e) {
                        Log.w("catchError", "Exception in lodgeallmembers url");
                    }
                } catch (Exception e) {

                    Log.w("ChatchError", "Error in Member Adapter Adapter");

                }
            }


        }
    }

    public void checknet() {
        // EXIT finishes the activity. The Yes button retries if the device is now online, or shows
        // this dialog again, so it repeats until the device is online or the user exits.
        new AlertDialog.Builder(this)
                .setTitle("Your Data Is Offline")
                .setMessage("Turn On data Or Wi-fi From Setting")
                .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (AppStatus.getInstance(Verification_Page.this).isOnline()) {
                            frame1.setVisibility(View.INVISIBLE);
                            frame2.setVisibility(View.VISIBLE);
                            // Uses strConatct and strPassword from the last proceed call, so it
                            // relies on proceed having read both fields.
                            new ViewBasic().execute("https://www.backend.example/app/getdatabycontact.php?contact=" + Uri.encode(strConatct.trim()) +
                                    "&password=" + Uri.encode(strPassword.trim()));


                            Toast.makeText(Verification_Page.this, "You are connected !!!", Toast.LENGTH_SHORT).show();
                        } else {
                            checknet();
                        }
                    }
                })
                .create().show();
    }

    /**
     * @param s
     * @return an empty String if s is blank or the text "null", otherwise s
     */
    String handleNullString(String s) {
        // s must not be null. Trimming applies only to the checks, so a non-blank value is
        // returned untrimmed.
        if (s.trim().equals("null")) {
            return "";
        } else if (s.trim().equals("")) {
            return "";
        } else {
            return s;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        finish();
    }


    @Override
    public void onRegistrationSuccess(FirebaseUser firebaseUser) {
        // Reached after register creates the account. The Firebase user goes to AddUserPresenter,
        // whose result returns through onAddUserSuccess or onAddUserFailure.
        Log.w("firebaseuser", "" + firebaseUser.getEmail());
        Toast.makeText(this, "Registration Successful!", Toast.LENGTH_SHORT).show();
        mAddUserPresenter.addUser(this, firebaseUser);
    }

    @Override
    public void onRegistrationFailure(String message) {

        Log.e("tag", "onRegistrationFailure: "+message );

        // Only this exact message leads to sign-in; any other failure shows a toast and leaves the
        // user on the form.
        if (message.trim().contains("The email address is already in use by another account.")) {
            // Signs in with the same email and fixed password that register used.
            mFirebaseAuth.signInWithEmailAndPassword(email, "123456").addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                @Override
                public void onComplete(Task<AuthResult> task) {
                    if (task.isSuccessful()) {
                        sp = getSharedPreferences("token", MODE_PRIVATE);
                        // The value is null if nothing was stored under token, and it is passed on
                        // as is.
                        token = sp.getString("token", null);
                        dialog.dismiss();
                        updatetoken(token);
                        // In the branch with a stored email, onPostExecute has already called
                        // finish, so this returns before a second ChangePassword starts. The token
                        // update above still runs.
                        if (isFinishing()) {
                            return;
                        }

                        Intent intent = new Intent(Verification_Page.this, ChangePassword.class);

                        intent.putExtra("contact", strConatct);
                        startActivity(intent);
                        finish();
                    }

                }
            });
        } else {
            Toast.makeText(this, "Failure in Connection!", Toast.LENGTH_SHORT).show();

        }
    }


    @Override
    public void onAddUserSuccess(String successString) {
        progressBar.setVisibility(View.INVISIBLE);
        // Skips navigation when onPostExecute has already finished this activity and opened the
        // next screen itself.
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent(this, ChangePassword.class);
        intent.putExtra("contact", strConatct);
        startActivity(intent);
        finish();
    }

    @Override
    public void onAddUserFailure(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void updatetoken(String token) {
        // Subscribes to the birth1 topic, then reads Users once and writes the token to every
        // child whose email matches.
        FirebaseMessaging.getInstance().subscribeToTopic("birth1");
        FirebaseDatabase.getInstance().getReference().child("Users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {

                    // Exact, case-sensitive comparison with email, which ViewBasic lowercased or
                    // which was derived from the contact.
                    if (snapshot.child("email").getValue().equals(email)) {

                        String key = snapshot.getKey();
                        mUsersReference.child(key).child("firebaseToken").setValue(token);

                    }
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

}
