/*
 * Loads the club's board members from the server and lists them. onCreate checks the connection
 * through AppStatus and then either starts ViewBasic or shows checknet, the offline dialog, which
 * repeats until the device is online or the user exits. ViewBasic downloads the JSON on a
 * background thread, turns each entry into a MemberActor and stores the list in memberList. Back
 * on the main thread, it attaches a MemberActorAdapter to the ListView. Tapping a row with a
 * non-blank email opens Profile for that email; Back returns to MainActivity.
 */
package com.tallelin.lionsclub;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.IOException;
import java.util.ArrayList;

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

/**
 * The board's members, listed as MemberPage lists all members; a tap opens their Profile.
 */
public class BoardMembers extends AppCompatActivity {
    static final String URL = "https://www.clubserver.example/LionsClub/getboardmembers.php";
    ListView userlistview;
    MemberActorAdapter adapter;
    /**
     * Each successful load replaces this list whole, so a repeated fetch never doubles the rows.
     */
    ArrayList<MemberActor> memberList = new ArrayList<MemberActor>();
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_board_members);

        userlistview = findViewById(R.id.listView);
        progressBar = findViewById(R.id.progressBar);
        // Stays hidden until a ViewBasic task starts; onPreExecute shows it and onPostExecute
        // hides it again.
        progressBar.setVisibility(View.INVISIBLE);

        if (AppStatus.getInstance(this).isOnline()) {
            new ViewBasic().execute(URL);
        } else {
            checknet();
        }

        userlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MemberActor selectedMember = (MemberActor) userlistview.getItemAtPosition(position);
                String email = selectedMember.getEmail();
                Log.w("boardEmail", "" + email);
                // The parser stores a blank or "null" email as "" (handleNullString gives " ",
                // which is trimmed before MemberActor gets it), so such rows stay on this screen
                // instead of opening an empty profile.
                if (!email.equals("null") && !email.trim().equals("")) {
                    Intent intent = new Intent(BoardMembers.this, Profile.class);
                    intent.putExtra("email", email);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The dialog is not cancelable, so it can only be left by EXIT, which closes the screen, or by
     * the positive button, which checks again: if online it starts the fetch, and if still offline
     * it shows a fresh dialog.
     */
    public void checknet() {
        new AlertDialog.Builder(BoardMembers.this).setTitle("Your Data Is Offline").setMessage("Turn On data Or Wi-fi From Setting").setCancelable(false)
                .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (AppStatus.getInstance(BoardMembers.this).isOnline()) {
                            new ViewBasic().execute(URL);
                            Toast.makeText(BoardMembers.this, "You are connected !!!", Toast.LENGTH_SHORT).show();
                        } else {
                            checknet();
                        }
                    }
                })
                .create()
                .show();
    }

    // Maps a missing, blank or "null" value to " "
    static String handleNullString(String val) {
        // Trimming first makes "  null " and all-space values count too; any other value comes
        // back untouched, so callers trim it themselves.
        if (val.trim().equals("") || val.trim().equals("null")) {
            return " ";
        }
        return val;
    }

    /**
     * Returns true only when the server answers HTTP 200 and the whole body parses; a non-200
     * status, an I/O error or a JSON error gives false, which onPostExecute shows as "Details Not
     * Found".
     */
    class ViewBasic extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                HttpGet httpGet = new HttpGet(params[0]);
                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpGet);

                int responseStatusCode = httpResponse.getStatusLine().getStatusCode();
                if (responseStatusCode == HttpStatus.SC_OK) {
                    String response = EntityUtils.toString(httpResponse.getEntity());
                    // The body must be a JSON object whose "success" key holds the array of
                    // members; a missing key, or a missing field in any entry, throws
                    // JSONException and fails the whole load.
                    JSONArray responseArray = new JSONObject(response).getJSONArray("success");

                    ArrayList<MemberActor> list = new ArrayList<MemberActor>();
                    for (int i = 0; i < responseArray.length(); i++) {
                        JSONObject dataObject = responseArray.getJSONObject(i);

                        String Cell_phone = handleNullString(dataObject.getString("Cell_phone").trim());
                        String Prefix = handleNullString(dataObject.getString("Prefix").trim());
                        String F_name = handleNullString(dataObject.getString("F_name").trim());
                        String L_name = handleNullString(dataObject.getString("L_name").trim());
                        String Dob = handleNullString(dataObject.getString("Dob").trim());
                        String M_address3 = handleNullString(dataObject.getString("M_address3").trim());
                        String City = handleNullString(dataObject.getString("City").trim());
                        String Wedding = handleNullString(dataObject.getString("Wedding").trim());
                        String email = handleNullString(dataObject.getString("Email").trim());
                        String id = handleNullString(dataObject.getString("id").trim());
                        String Member_id = handleNullString(dataObject.getString("Member_id").trim());
                        // The parts are joined before the null check, so an address is blank only
                        // when both parts are: " " and "Pune" give "   Pune", trimmed below to
                        // "Pune", while " " and " " give "   ", which becomes " " and then "".
                        String address = handleNullString(M_address3 + " " + City);

                        // The Prefix goes into MemberActor's lodgeno slot; the name is first and
                        // last name joined by one space, so a blank first name yields "" + " " +
                        // "Shah" = " Shah".
                        list.add(new MemberActor(F_name.trim() + " " + L_name.trim(), Cell_phone.trim(), Prefix.trim(), Dob.trim(),
                                address.trim(), Wedding.trim(), email.trim(), id.trim(), Member_id.trim()));
                    }
                    // The list is assigned on the worker thread; AsyncTask makes the value visible
                    // to onPostExecute, which reads it on the main thread.
                    memberList = list;
                    return true;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressBar.setVisibility(View.INVISIBLE);
            if (!result) {
                Toast.makeText(BoardMembers.this, "Details Not Found", Toast.LENGTH_SHORT).show();
            } else {
                adapter = new MemberActorAdapter(BoardMembers.this, R.layout.row2, memberList);
                userlistview.setAdapter(adapter);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always lands on MainActivity, started afresh, rather than on whatever screen was
        // below.
        startActivity(new Intent(BoardMembers.this, MainActivity.class));
        finish();
    }
}
