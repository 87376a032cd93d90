/*
 * Downloads the event list as JSON on a background task, shows it sorted by sort id, and lets a
 * tapped event open a call or a website. onCreate requests call permission, then either starts
 * ViewBasic when online or shows checknet's retry dialog. ViewBasic fills eventList and builds an
 * adapter off the UI thread, and onPostExecute attaches that adapter to the list. The item-click
 * handler stores the chosen event's contact and link in ContactNumber and Link1, which the dialog
 * buttons and showBox read later.
 */
package com.tallelin.lionsclub.eventspage;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.tallelin.lionsclub.AppStatus;
import com.tallelin.lionsclub.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsPage extends AppCompatActivity {
    ArrayList<EventsActor> userList;
    ListView eventListView;
    ProgressBar progressBar;
    List<String> namearray = new ArrayList<String>();
    List<String> idarray = new ArrayList<String>();
    String URL;
    String type;
    Spinner spinnsearch;
    EventsActorAdapter adapter;
    EventsActor event;
    /**
     * Replaced by ViewBasic on each download; the adapter built there keeps this same list object
     * as its items.
     */
    ArrayList<EventsActor> eventList = new ArrayList<EventsActor>();
    /**
     * Set by the last item click and read by dialog callbacks after the click handler has
     * returned.
     */
    String Link1 = "";
    String ContactNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_page);

        eventListView = findViewById(R.id.listView);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(ProgressBar.INVISIBLE);

        userList = new ArrayList<>();
        // Call permission is requested up front so the Call button can dial directly later.
        askPermission();

        // Without a connection no download starts; checknet keeps asking until the device is
        // online or the user exits.
        if (AppStatus.getInstance(this).isOnline()) {
            try {
                new ViewBasic().execute("https://www.eventhost.example/events/getevents.php");
            } catch (Exception e) {
                Log.w("catchError", "Exception in lodgeallmembers url");
            }
        } else {
            checknet();
        }


        eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The list view returns the adapter's item at this position, which after a
                    // search is the filtered event.
                    EventsActor selectedEvent = (EventsActor) eventListView.getItemAtPosition(position);

                    ContactNumber = selectedEvent.getContact();
                    Link1 = selectedEvent.getLink();
                    // The trailing space added here is trimmed off again before the link is
                    // parsed.
                    Link1 = Link1 + " ";
                    Log.w("linkkk", "" + Link1);
                    AlertDialog alertDialog = new AlertDialog.Builder(EventsPage.this)
                            .setTitle("Choose Action")
                            .setCancelable(true)
                            .setNegativeButton("Call", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Accepts an optional plus, a digit, then digits, spaces or
                                    // hyphens; for example "+372 555-1234" passes, while an empty
                                    // contact or "N/A" does not.
                                    if (ContactNumber.matches("\\+?[0-9][0-9 -]*")) {
                                        showBox("Call :", ContactNumber.trim());
                                    } else {
                                        // This exact message string makes showBox show it as text
                                        // without a Call button.
                                        showBox("Number Not Found", "Number Is Not Available");
                                    }
                                }
                            }).setPositiveButton("Website", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    try {
                                        String url = Link1.trim();
                                        // If no app can open the link, startActivity throws and
                                        // the toast is shown instead.
                                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        startActivity(i);
                                    } catch (Exception ex) {
                                        Toast.makeText(EventsPage.this, "No website link found", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }).create();

                    alertDialog.show();
                } catch (Exception ex) {

                }

            }
        });

    }

    /**
     * Shows a dialog that cannot be cancelled; EXIT closes the screen, while the other button
     * starts the download if online or shows this dialog again.
     */
    public void checknet() {

        new android.app.AlertDialog.Builder(EventsPage.this)
                .setTitle("Your Data Is Offline")
                .setMessage("Turn On data Or Wi-fi From Setting")
                .setCancelable(false)
                .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                }).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (AppStatus.getInstance(EventsPage.this).isOnline()) {
                    Toast.makeText(EventsPage.this, "You are connected !!!", Toast.LENGTH_SHORT).show();
                    try {
                        new ViewBasic().execute("https://www.eventhost.example/events/getevents.php");
                    } catch (Exception e) {
                        Log.w("catchError", "Exception in lodgeallmembers url");
                    }
                } else {
                    checknet();
                }
            }
        }).create().show();
    }

    /**
     * The Call button is added unless message equals "Number Is Not Available"; in that branch the
     * dialog shows ContactNumber, not the message argument.
     */
    void showBox(String string, String message) {
        android.app.AlertDialog.Builder alertDialog = new android.app.AlertDialog.Builder(this);

        alertDialog.setTitle(string);
        alertDialog.setCancelable(true);

        if (message.equals("Number Is Not Available")) {
            alertDialog.setMessage(message);
        } else {
            alertDialog.setMessage("Contact No. :" + ContactNumber);
            alertDialog.setNegativeButton("Call", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + ContactNumber.trim()));
                    // Without CALL_PHONE granted, the tap only requests permission and returns, so
                    // the user must press Call again after granting.
                    if (ActivityCompat.checkSelfPermission(EventsPage.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        askPermission();
                        return;
                    }
                    startActivity(callIntent);
                }
            });
        }


        alertDialog.setPositiveButton("Cancel", null

        );

        alertDialog.show();
    }

    /**
     * Runtime permission requests exist only from Android 6.0 (API 23); on older versions the
     * permission comes from the manifest at install.
     */
    public void askPermission() {
        final int PERMISSION_REQUEST_CODE = 2222;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PERMISSION_REQUEST_CODE);
            }
        }

    }

    /**
     * Downloads and parses the events off the UI thread; returns true only when the server answers
     * 200 and every record's fields parse.
     */
    class ViewBasic extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download, emptying the current list before a new
            // one is built.
            eventList.clear();
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            String uri = params[0];
            HttpGet httpGet = new HttpGet(uri);
            try {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse response = httpClient.execute(httpGet);

                int responseCode = response.getStatusLine().getStatusCode();
                // A fresh list is created for each response, so the adapter built below never
                // shares items with an earlier download.
                eventList = new ArrayList<EventsActor>();

                // Only status 200 is handled; any other code skips the switch and the task returns
                // false, so onPostExecute attaches no adapter.
                switch (responseCode) {
                    case HttpStatus.SC_OK:
                        String responseBody = EntityUtils.toString(response.getEntity());
                        JSONObject jobject = new JSONObject(responseBody);
                        // The body must be an object whose "success" array holds records with
                        // sortid, desc, title, date, contact and link; a missing key throws
                        // JSONException and the whole load returns false.
                        JSONArray jarray = jobject.getJSONArray("success");

                        for (int i = 0; i < jarray.length(); ++i) {
                            JSONObject rec = jarray.getJSONObject(i);

                            String Id = rec.getString("sortid");
                            String Desc = rec.getString("desc").trim();
                            String Title = rec.getString("title").trim();
                            String Date = rec.getString("date").trim();
                            String contact = rec.getString("contact").trim();
                            String link = rec.getString("link").trim();
                            try {
                                // Status and image name are left empty, so neither status branch
                                // in getView applies and the image address is the base address
                                // alone.
                                event = new EventsActor(Title, Id, Desc, Date, contact, link, "", "");
                                eventList.add(event);

                                // A new adapter is built and sorted after every record; only the
                                // one from the last record, holding all events, reaches the
                                // screen.
                                adapter = new EventsActorAdapter(EventsPage.this, R.layout.row55, eventList);
                                adapter.sort(new Comparator<EventsActor>() {
                                    @Override
                                    public int compare(EventsActor o1, EventsActor o2) {
                                        // Ids compare as strings, so "10" sorts before "9".
                                        return (o1.getId().compareTo(o2.getId()));
                                    }
                                });
                                adapter.notifyDataSetChanged();
                            } catch (Exception e) {
                                Log.w("CatchError", "Error in adapter");
                            }
                        }
                        return true;
                }
            } catch (ParseException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            progressBar.setVisibility(ProgressBar.INVISIBLE);
            // The progress bar is hidden before the early return so it never stays visible after a
            // failed load.
            if (!result)
                return;

            if (result) {
                try {
                    adapter.notifyDataSetChanged();
                    // Attaching the adapter here, on the UI thread, is what makes the downloaded
                    // list appear.
                    eventListView.setAdapter(adapter);
                } catch (Exception e) {
                    Log.w("ChatchError", "Error in Member Adapter Adapter");
                }
            }
        }

    }

}
