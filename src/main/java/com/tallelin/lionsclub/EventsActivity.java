/*
 * Fetches the club's event list from the server on a background task, shows it ordered by start
 * date, and offers a call or image action for each tapped row. onCreate reads the board-member
 * flag that MainActivity stores, asks for the call permission, and then either starts ViewBasic
 * (when online) or falls back to checknet. ViewBasic fills one list per field off the UI thread.
 * Its onPostExecute then builds EventsActor rows into eventList and binds them through
 * EventsActorAdapter. The item click handler copies the tapped row's contact into ContactNumber,
 * which the Call dialogs and showBox read later.
 */
package com.tallelin.lionsclub;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.tallelin.lionsclub.eventspage.EventsActor;
import com.tallelin.lionsclub.eventspage.EventsActorAdapter;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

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

public class EventsActivity extends AppCompatActivity {

    List<String> namearray =new ArrayList<>();
    List<String> idarray =new ArrayList<>();
    ArrayList<EventsActor> userList;
    /**
     * Holds the rows shown in the list. ViewBasic clears it before each fetch, reassigns it in
     * doInBackground and fills it in onPostExecute, and then it is handed to the adapter.
     */
    ArrayList<EventsActor> eventList =new ArrayList<>() ;
    EventsActor event;
    EventsActorAdapter adapter;
    ListView eventListView;
    ProgressBar progressBar;
    String URL;
    /**
     * ContactNumber is overwritten on every row tap and read later by the dialog callbacks and
     * showBox, so a Call always acts on the most recently tapped row.
     */
    String type,Link1="",ContactNumber="";
    Spinner spinnsearch;
    /**
     * Sets up the list and progress bar, starts the first fetch or the offline dialog, and
     * installs the row tap handler that builds the Call / View Image dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_events_page);

        eventListView=findViewById(R.id.listView);
        progressBar=findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        userList = new ArrayList<>();
        SharedPreferences sp1= getSharedPreferences("boardmember", Context.MODE_PRIVATE);
        // Read once, when the activity is created. "OK" unlocks status-1 images. MainActivity
        // writes "OK" or "NO" before opening this screen, and a missing key reads as an empty
        // string, which counts as not a member.
        final String BMember =sp1.getString("Member","");

        // Asked up front. When Call is pressed, showBox checks again and asks if the permission is
        // still missing.
        askPermission();

        // Only one fetch starts from here. When offline, the checknet dialog starts the fetch once
        // connectivity returns.
        if(AppStatus.getInstance(EventsActivity.this).isOnline()){
            try{
                new ViewBasic().execute("https://www.clubserver.example/LionsClub/getevents.php");
            }catch (Exception e){
                Log.w("catchError","Exception in lodgeallmembers url");
            }
        } else
            checknet();

        eventListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The cast expects EventsActor rows in the adapter. Any exception here or
                    // while building the dialog is swallowed by the outer catch, and no dialog
                    // appears.
                    EventsActor selectedEvent = (EventsActor)eventListView.getItemAtPosition(i);
                    final String title =selectedEvent.getTitle();
                    final String venue =selectedEvent.getDesc();
                    final String date =selectedEvent.getDate();
                    final String bStatus =selectedEvent.getbStatus();
                    ContactNumber =selectedEvent.getContact();
                    Link1 =selectedEvent.getLink();
                    final String imagename=selectedEvent.getImageName();
                    Link1 =Link1+" ";
                    Log.w("linkkk",""+Link1);
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EventsActivity.this)
                            .setTitle("Choose Action")
                            .setCancelable(true)
                            .setNegativeButton("Call", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // The whole string must be an optional plus, then a digit,
                                    // then only digits, spaces or hyphens. For example, "+91
                                    // 98765-43210" passes, while "" (what handleNullString gives
                                    // for a missing number) or "N/A" fails and shows the
                                    // not-available notice.
                                    if(ContactNumber.matches("\\+?[0-9][0-9 -]*")){
                                        showBox("Call :",ContactNumber.trim());
                                    }
                                    else {
                                        showBox("Number Not Found","Number Is Not Available");
                                    }
                                }
                            })
                            .setPositiveButton("View Image", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    try{
                                        // A blank image name means no image, whatever bStatus
                                        // holds.
                                        if(!imagename.trim().equals("")) {
                                            // Status "0" opens the image for everyone. Status "1"
                                            // requires the board-member flag BMember to be "OK".
                                            // Any other status does nothing and shows no toast.
                                            if (bStatus.trim().equals("0")) {
                                                Intent intent = new Intent(EventsActivity.this, ViewEventImage.class);
                                                intent.putExtra("imageName", imagename);
                                                intent.putExtra("title", title);
                                                intent.putExtra("venue", venue);
                                                intent.putExtra("date", date);
                                                startActivity(intent);
                                            }else if (bStatus.trim().equals("1")) {
                                                if(!BMember.trim().equals("OK")){
                                                    Toast.makeText(EventsActivity.this, "Image Not Available", Toast.LENGTH_SHORT).show();
                                                }
                                                else {
                                                    Intent intent = new Intent(EventsActivity.this, ViewEventImage.class);
                                                    intent.putExtra("imageName", imagename);
                                                    intent.putExtra("title", title);
                                                    intent.putExtra("venue", venue);
                                                    intent.putExtra("date", date);
                                                    startActivity(intent);
                                                }
                                            }
                                        }
                                        else
                                            Toast.makeText(EventsActivity.this, "Image Not Available", Toast.LENGTH_SHORT).show();
                                    }catch (Exception e){
                                        Toast.makeText(EventsActivity.this, "No Image found", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }catch(Exception e){}
            }
        });

    }

    /**
     * Shows a non-cancelable offline dialog. EXIT finishes the activity. The positive button
     * re-checks connectivity and either starts the fetch or shows this dialog again, so the user
     * stays here until online or until exiting.
     */
    public void checknet() {
        new AlertDialog.Builder(EventsActivity.this)
                .setTitle("Your Data Is Offline")
                .setMessage( "Turn On data Or Wi-fi From Setting" )
                .setCancelable(false)
                .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if(AppStatus.getInstance(EventsActivity.this).isOnline()){
                            Toast.makeText(EventsActivity.this,"You are connected !!!",Toast.LENGTH_SHORT).show();
                            try{
                                new ViewBasic().execute("https://www.clubserver.example/LionsClub/getevents.php");
                            }catch (Exception e){
                                Log.w("catchError","Exception in lodgeallmembers url");
                            }
                        }
                        else
                            checknet();
                    }
                }).create().show();
    }
    /**
     * Shows either a plain notice or a confirm-to-call dialog. The choice depends on the exact
     * text "Number Is Not Available". For any other message the passed text is ignored and the
     * body is built from the ContactNumber field instead. A Cancel button is added in both forms.
     */
    void showBox(String title,String message){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EventsActivity.this);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setCancelable(true);
        if(message.equals("Number Is Not Available")){
            alertDialogBuilder.setMessage(message);
        }
        else{
            alertDialogBuilder.setMessage("Contact No. :"+ContactNumber);
            alertDialogBuilder.setNegativeButton("Call", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // ACTION_CALL dials straight away and needs CALL_PHONE at run time. If the
                    // permission is missing, the request is raised again and this tap places no
                    // call, so the user must press Call again after granting.
                    Intent intent =new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:"+ContactNumber.trim()));
                    if(ActivityCompat.checkSelfPermission(EventsActivity.this, Manifest.permission.CALL_PHONE)!=PackageManager.PERMISSION_GRANTED){
                        askPermission();
                        return;
                    }
                    startActivity(intent);
                }
            });
        }
        alertDialogBuilder.setPositiveButton("Cancel",null);
        alertDialogBuilder.show();
    }
    public void askPermission() {
        // Runtime permission prompts exist only from API 23. Request code 2222 has no result
        // callback in this class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(EventsActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(EventsActivity.this, new String[]{Manifest.permission.CALL_PHONE}, 2222);
            }
        }
    }
    /**
     * Loads events over HTTP off the UI thread. Each JSON entry appends one value to every list
     * below at the same index, so index i across listid, listtitle, listfrmdate and the rest
     * describes one event; onPostExecute relies on that alignment. A new instance is created for
     * every fetch, so the lists start empty each time.
     */
    class ViewBasic extends AsyncTask<String, Void, Boolean> {
        List<String> listid =new ArrayList<>();
        List<String> listdesc =new ArrayList<>();
        List<String> listtitle =new ArrayList<>();
        List<String> listfrmdate =new ArrayList<>();
        List<String> listtodate =new ArrayList<>();
        List<String> listcontact =new ArrayList<>();
        List<String> listlink =new ArrayList<>();
        List<String> listnewfrmdate =new ArrayList<>();
        List<String> listvenue =new ArrayList<>();
        List<String> listBstatus =new ArrayList<>();
        List<String> listImageName =new ArrayList<>();
        String date;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the request starts, so the old rows are dropped before
            // new ones are added.
            eventList.clear();
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                HttpGet httpGet = new HttpGet(strings[0]);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpGet);

                // Only HTTP 200 is parsed. Any other status shuts the connection down and returns
                // false, which leads to the failure toast.
                int status = response.getStatusLine().getStatusCode();
                eventList = new ArrayList<>();
                if (status == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);
                    httpclient.getConnectionManager().shutdown();
                    JSONObject jsono = new JSONObject(data);
                    // The body must be a JSON object whose "success" key holds an array. A missing
                    // key or a non-JSON body throws JSONException, and the task returns false.
                    JSONArray jarray = jsono.getJSONArray("success");

                    for (int i = 0; i < jarray.length(); i++) {
                        // Every key read below must be present in each entry, or getString throws
                        // and the whole fetch counts as failed. sortid is kept exactly as sent,
                        // while the other fields are trimmed and normalised.
                        JSONObject object = jarray.getJSONObject(i);
                        //	  Add your values in your `ArrayList` as below:
                        String userid = object.getString("sortid");
                        String desc = object.getString("desc").trim();
                        String title = object.getString("title").trim();
                        String fromdate = object.getString("fromdate").trim();
                        String todate = object.getString("todate").trim();
                        String contact = object.getString("contact").trim();
                        String venue = object.getString("venue").trim();
                        String link = object.getString("link").trim();
                        String bStatus = object.getString("BStatus").trim();
                        String imageName = object.getString("ImageName").trim();
                        // handleNullString turns the literal text "null" and blank values into
                        // empty strings, so later checks, such as the blank image-name test, treat
                        // them alike.
                        desc =handleNullString(desc);
                        title =handleNullString(title);
                        fromdate =handleNullString(fromdate);
                        todate =handleNullString(todate);
                        contact =handleNullString(contact);
                        link =handleNullString(link);
                        venue =handleNullString(venue);
                        bStatus =handleNullString(bStatus);
                        imageName =handleNullString(imageName);

                        listid.add(userid);
                        listdesc.add(desc);
                        listtitle.add(title);
                        listfrmdate.add(fromdate);
                        listtodate.add(todate);
                        listcontact.add(contact);
                        listlink.add(link);
                        listBstatus.add(bStatus);
                        listImageName.add(imageName);
                        listvenue.add(venue);
                    }
                    // Reached only when every entry has parsed. The connection was already shut
                    // down above on this path.
                    return true;
                }
                httpclient.getConnectionManager().shutdown();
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
            progressBar.setVisibility(View.INVISIBLE);
            // Removes duplicate start dates. HashSet order is arbitrary, which is why the sort
            // follows.
            listnewfrmdate.addAll(new HashSet<>(listfrmdate));
            if(result) {
                try {
                    // Groups rows by start date: for each distinct date in ascending order, every
                    // row with that date is appended in server order. Example: rows 0, 1 and 2
                    // with start dates B, A and B, where A is earlier, come out as rows 1, 0, 2.
                    // The work grows as distinct dates times rows.
                    Collections.sort(listnewfrmdate, new StringDateComparator());
                    for (int p = 0; p < listnewfrmdate.size(); p++) {
                        for (int a = 0; a < listfrmdate.size(); a++) {
                            if (listfrmdate.get(a).equals(listnewfrmdate.get(p))) {
                                try {
                                    // A one-day event shows a single date. Otherwise the label is
                                    // the from and to strings joined by a hyphen.
                                    if (listfrmdate.get(a).trim().equals(listtodate.get(a).trim())) {
                                        date = listfrmdate.get(a);
                                    } else {
                                        date = listfrmdate.get(a) + "-" + listtodate.get(a);
                                    }
                                    event = new EventsActor(listtitle.get(a).trim(),
                                            listid.get(a).trim(), listvenue.get(a).trim(),
                                            date.trim(), listcontact.get(a).trim(),
                                            listlink.get(a).trim(), listBstatus.get(a).trim(),
                                            listImageName.get(a).trim());
                                    eventList.add(event);
                                    adapter.notifyDataSetChanged();
                                }catch (Exception e){Log.w("CatchError","Error in adapter");}
                            }
                        }
                        adapter = new EventsActorAdapter(EventsActivity.this, R.layout.row55,eventList);
                    }
                    adapter.notifyDataSetChanged();
                    // The list view is bound after all rows have been added.
                    eventListView.setAdapter(adapter);
                }catch (Exception e){
                    Log.w("ChatchError","Error in Member Adapter Adapter");
                }
            } else
                Toast.makeText(getApplicationContext(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
        }
    }
    // Compares the "dd-MM-yyyy" dates
    class StringDateComparator implements Comparator<String>
    {
        Date lhsDate=null;
        Date rhsDate=null;
        /**
         * Parses day-first strings such as "dd-MM-yyyy". A new comparator is created for each sort
         * in onPostExecute.
         */
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");

        @Override
        public int compare(String lhsStr, String rhsStr) {
            try {
                // Compares by calendar date, so day-first strings order correctly across months
                // and years. If either string fails to parse, it falls back to plain string order.
                return dateFormat.parse(lhsStr).compareTo(dateFormat.parse(rhsStr));
            } catch (java.text.ParseException e) {
                return lhsStr.compareTo(rhsStr);
            }
        }
    }
    /**
     * Maps the text "null" and blank input to an empty string. Other input is returned unchanged,
     * without trimming; the callers here already pass trimmed values. Input must not be null,
     * since trim() is called on it.
     */
    String handleNullString(String data){
        if (data.trim().equals("null")) {
            return "";
        } else if(data.trim().equals("")) {
            return "";
        }else {
            return data;
        }
    }
    /**
     * super.onBackPressed finishes this screen. MainActivity is then started explicitly, because
     * it finished itself when it opened this one.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(EventsActivity.this,MainActivity.class));
        finish();
    }
}
