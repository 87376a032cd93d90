/*
 * Downloads the club member list over HTTP and shows members in a ListView, either by birthday or
 * by wedding anniversary, in calendar order starting from today. onCreate stores today's "dd-MMM"
 * string and a 365-day window of such strings, then starts ViewBirthday1 if the device is online,
 * or else opens the checknet dialog. Both AsyncTasks parse the same "success" JSON array on a
 * background thread into activity fields. Their onPostExecute sorts by day and month and hands off
 * to setlistview1 or setMyanniversaryList, which build TBActor1 rows for TBActorAdapter1. The
 * parallel ArrayLists are linked only by index and are shared by every load, so
 * ViewBirthday1.onPreExecute clears them before each fetch.
 */
package com.tallelin.lionsclub.Todays_Birthday1;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.tallelin.lionsclub.AppStatus;
import com.tallelin.lionsclub.MainActivity;
import com.tallelin.lionsclub.NewTodaysBirthday.BirthdayModel;
import com.tallelin.lionsclub.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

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

public class Todays_Birthday1 extends AppCompatActivity {
    ListView weedinglist;
    TextView textviewstatus;
    ProgressBar progressBar;
    TBActor1 row;
    TBActorAdapter1 adapter2;
    /**
     * Rows shown by the ListView. Both the birthday and the anniversary builders clear this list
     * and refill it, so whichever load ran last decides what is on screen.
     */
    ArrayList<TBActor1> rowList = new ArrayList<>();
    /**
     * Holds each kept member's Wedding value, aligned by index with arrNames, arrContacts and
     * arrWedding1.
     */
    ArrayList<String> arrDob = new ArrayList<>();
    ArrayList<String> arrNames = new ArrayList<>();
    ArrayList<String> arr5dates = new ArrayList<>();
    /**
     * 365 "dd-MMM" strings from today through today plus 364 days, filled once in onCreate.
     * setMyanniversaryList walks it to order anniversaries from today, wrapping past the year end.
     */
    ArrayList<String> arrraydates = new ArrayList<>();
    /**
     * Holds each kept member's Dob value and is sorted in place by day and month; arrWedding1 gets
     * the same values but stays in server order, so that its indices still match arrNames,
     * arrContacts and arrDob.
     */
    ArrayList<String> arrWedding = new ArrayList<>();
    ArrayList<String> arrWedding1 = new ArrayList<>();
    ArrayList<String> arrContacts = new ArrayList<>();
    ArrayList<String> arrContacts1 = new ArrayList<>();
    ArrayList<String> arrDob1 = new ArrayList<>();
    ArrayList<String> newList2 = new ArrayList<>();
    String ContactNumber;
    ArrayList<String> arraymonths = new ArrayList<>();
    ArrayList<String> finalarraywedding = new ArrayList<>();
    ArrayList<String> farrayNames = new ArrayList<>();
    ArrayList<String> farrayarrWedding = new ArrayList<>();
    /**
     * Position in the sorted arrWedding where the displayed birthday list starts; indexOf leaves
     * -1 when nothing matches.
     */
    int index;
    /**
     * Today's date as "dd-MMM", for example "07-Mar". It is compared to server dates by plain
     * string equality, so a server value only matches if it uses the same two-digit day and
     * English month abbreviation.
     */
    private String cdate;
    String ccdate;
    Map<String, String> convertedmap = new HashMap<>();
    ArrayList<String> namearry = new ArrayList<>();
    ArrayList<String> fnarrray = new ArrayList<>();
    ArrayList<String> fwarrray = new ArrayList<>();
    ArrayList<String> fcontactarray = new ArrayList<>();
    ArrayList<String> datearrays = new ArrayList<>();
    private String contact1 = "";
    int totalount = 0;
    /**
     * Anniversary records from the latest ViewAnnyversary load, sorted by day and month before
     * display.
     */
    ArrayList<BirthdayModel> annyverdaryNewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays__birthday1);
        weedinglist = findViewById(R.id.listView);
        textviewstatus = findViewById(R.id.textviewstatus);
        textviewstatus.setVisibility(View.GONE);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        // With Locale.ENGLISH the month text stays the same whatever the device language, for
        // example 5 March gives "05-Mar", so it can match the server strings.
        SimpleDateFormat df = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);
        String formattedDate = df.format(new Date());
        cdate = formattedDate;
        ccdate = formattedDate;
        arr5dates.add(cdate);
        SimpleDateFormat outFormat = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);
        // Collect the upcoming dates for the next 365 days
        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal2.add(Calendar.DAY_OF_YEAR, 1);
        // The year is dropped, so i=0 gives today and i=364 gives the day before the same date
        // next year (or that date itself across a leap day). Each day and month appears at most
        // once.
        for (int i = 0; i < 365; i++) {
            arrraydates.add(outFormat.format(cal.getTime()));
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        // Only starts the network load when AppStatus reports a connection; otherwise the dialog
        // offers a retry.
        if (AppStatus.getInstance(Todays_Birthday1.this).isOnline()) {
            try {
                /*  calling birthday from server*/
                new ViewBirthday1().execute
                        ("https://www.clubapp.example/LionsClub/getbirthday.php");
            } catch (Exception e) {
            }
        } else {
            checknet();
        }
    }

    /*for anyversary*/
    public void aclick(View view) {
        // Each tap refetches the whole member list and keeps only the members with a wedding date.
        new ViewAnnyversary().execute
                ("https://www.clubapp.example/LionsClub/getbirthday.php");
    }

    /*for birthday*/
    public void bclick(View view) {
        // the birthdays are still loading while the progress bar shows
        if (progressBar.getVisibility() == View.VISIBLE) {
            // A second ViewBirthday1 started now would clear and refill the same shared lists
            // while the first is still filling them. The progress bar is visible from onPreExecute
            // until the list is built.
            return;
        }
        new ViewBirthday1().execute
                ("https://www.clubapp.example/LionsClub/getbirthday.php");
    }

    /**
     * Fetches the same member list as ViewBirthday1 but builds BirthdayModel objects from the
     * Wedding field only.
     */
    class ViewAnnyversary extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared before each run so that repeated taps on the anniversary button don't add
            // the same members twice.
            annyverdaryNewList.clear();
            textviewstatus.setVisibility(View.GONE);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                String link = strings[0];
                HttpGet httpGet = new HttpGet(link);
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(httpGet);
                // Any status other than 200 skips parsing and falls through to return false, which
                // onPostExecute reports as "Connectivity Problem".
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String srlResult = EntityUtils.toString(response.getEntity());
                    client.getConnectionManager().shutdown();
                    JSONObject jsonObject = new JSONObject(srlResult);
                    // The response must be an object holding an array under "success"; a missing
                    // key or bad JSON throws JSONException and the task returns false.
                    JSONArray jsonArray = jsonObject.getJSONArray("success");
                    totalount = jsonArray.length();
                    for (int a = 0; a < jsonArray.length(); a++) {
                        JSONObject object = jsonArray.getJSONObject(a);
                        // getString throws if a key is absent, so every record must carry all six
                        // keys, including Member_id, whose value is discarded.
                        object.getString("Member_id");
                        String mobile1 = object.getString("Cell_phone").trim();
                        String dwedding = object.getString("Wedding").trim();
                        String ddob = object.getString("Dob").trim();
                        String ffname = object.getString("F_name").trim();
                        String llname = object.getString("L_name").trim();
                        // handleNullString turns the literal text "null" or a blank into "", so a
                        // member with no first or last name gets the name " ", which trims to "".
                        String firstName = handleNullString(ffname.trim());
                        String lastName = handleNullString(llname.trim());
                        String name = firstName + " " + lastName;
                        String cellphone = handleNullString(mobile1.trim());
                        String anversary = handleNullString(dwedding.trim());
                        String realname = handleNullString(name.trim());

                        // Members without a phone number still get a row, with this placeholder
                        // text as the contact.
                        if (cellphone.equals("")) {
                            cellphone = "Number Is Not Available";
                        }
                        if (!anversary.equals("")) {
                            if (!anversary.equals("null")) {
                                /*adding details in model class*/
                                BirthdayModel model = new BirthdayModel();
                                model.setName(realname);
                                model.setDate(anversary);
                                model.setContact(cellphone);
                                annyverdaryNewList.add(model);
                            }
                        }
                        // Keeps the first of several comma-separated numbers, for example
                        // "111,222" gives "111".
                        if (cellphone.trim().contains(",")) {
                            String[] separated = cellphone.split(",");
                            contact1 = separated[0];
                        }
                    }
                    // Success does not depend on how many records were kept; an empty list still
                    // returns true.
                    return true;
                }
                client.getConnectionManager().shutdown();
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                weedinglist.setVisibility(View.VISIBLE);
                /*sorting arraylist*/
                final DateFormat f = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);
                Collections.sort(annyverdaryNewList, new Comparator<BirthdayModel>() {
                    public int compare(BirthdayModel o1, BirthdayModel o2) {
                        try {
                            return f.parse(o1.getDate()).compareTo(f.parse(o2.getDate()));
                        } catch (java.text.ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                });
                // Only decides the heading and toast; the list itself is always built from the
                // full window.
                boolean isDateInList = false;
                for (int i = 0; i < annyverdaryNewList.size(); i++) {
                    if (cdate.equals(annyverdaryNewList.get(i).getDate())) {
                        isDateInList = true;
                        break;
                    }
                }
                // Both branches build the same list and differ only in the status text.
                if (!isDateInList) {
                    Toast.makeText(Todays_Birthday1.this, "No Anniversary Today..", Toast.LENGTH_SHORT).show();
                    textviewstatus.setText("No Anniversary Today");
                    textviewstatus.setVisibility(View.VISIBLE);
                    setMyanniversaryList();
                } else {
                    textviewstatus.setText("Anniversaries");
                    textviewstatus.setVisibility(View.VISIBLE);
                    setMyanniversaryList();
                }
            } else {
                // On failure the list is hidden, and the rows from any earlier load stay in
                // rowList.
                weedinglist.setVisibility(View.INVISIBLE);
                Toast.makeText(Todays_Birthday1.this, "Connectivity Problem", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /*adding anniversary data to list*/
    void setMyanniversaryList() {
        // The outer loop runs over the 365 dates from today, so rows come out in calendar order
        // beginning today and wrapping past the year end. Members on the same day keep their
        // sorted order. For example, with today "30-Dec", "31-Dec" is listed before "01-Jan". A
        // stored date that does not equal one of these strings exactly, such as "5-Mar", never
        // gets a row.
        rowList.clear();
        for (int i = 0; i < arrraydates.size(); i++) {
            for (int j = 0; j < annyverdaryNewList.size(); j++) {
                if (arrraydates.get(i).equals(annyverdaryNewList.get(j).getDate())) {
                    // Arguments are the name, the member's position j in the sorted list as text,
                    // the contact, an empty fourth value and the anniversary date.
                    row = new TBActor1(annyverdaryNewList.get(j).getName().trim(), j + "", annyverdaryNewList.get(j).getContact().trim(), "", annyverdaryNewList.get(j).getDate().trim());
                    rowList.add(row);
                    // A new adapter is created for every match, and the last one built is the one
                    // set on the ListView.
                    adapter2 = new TBActorAdapter1(Todays_Birthday1.this, R.layout.birthdayrow, rowList);
                }
            }
        }
        // adapter2 stays null when no row has been built in any load, and then the ListView is
        // left as it is.
        if (adapter2 != null) {
            adapter2.notifyDataSetChanged();
            weedinglist.setAdapter(adapter2);
        }
        progressBar.setVisibility(View.INVISIBLE);
    }

    /*loads birthdays from server*/
    class ViewBirthday1 extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // setlistview1 only appends to these lists, so each reload depends on this clearing;
            // without it every member would be listed again.
            rowList.clear();
            // Stays visible until setlistview1 or the failure branch hides it, which is what
            // bclick checks.
            progressBar.setVisibility(View.VISIBLE);
            arrDob.clear();
            arrNames.clear();
            arrWedding.clear();
            arrWedding1.clear();
            arrContacts.clear();
            arrContacts1.clear();
            arrDob1.clear();
            newList2.clear();
            arraymonths.clear();
            finalarraywedding.clear();
            farrayNames.clear();
            farrayarrWedding.clear();
            convertedmap.clear();
            namearry.clear();
            fnarrray.clear();
            fwarrray.clear();
            fcontactarray.clear();
            datearrays.clear();
            textviewstatus.setVisibility(View.GONE);

        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                String link = strings[0];
                HttpGet httpGet = new HttpGet(link);
                HttpClient client = new DefaultHttpClient();
                HttpResponse response = client.execute(httpGet);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String srlResult = EntityUtils.toString(response.getEntity());
                    client.getConnectionManager().shutdown();
                    JSONObject jsonObject = new JSONObject(srlResult);
                    JSONArray jsonArray = jsonObject.getJSONArray("success");
                    totalount = jsonArray.length();
                    for (int a = 0; a < jsonArray.length(); a++) {
                        JSONObject object = jsonArray.getJSONObject(a);
                        object.getString("Member_id");
                        String mobile1 = object.getString("Cell_phone").trim();
                        String dwedding = object.getString("Wedding").trim();
                        String ddob = object.getString("Dob").trim();
                        String ffname = object.getString("F_name").trim();
                        String llname = object.getString("L_name").trim();
                        String firstName = handleNullString(ffname.trim());
                        String lastName = handleNullString(llname.trim());
                        String name = firstName + " " + lastName;
                        String cellphone = handleNullString(mobile1.trim());
                        String anversary = handleNullString(dwedding.trim());
                        String realname = handleNullString(name.trim());
                        String dob = handleNullString(ddob.trim());
                        if (cellphone.equals("")) {
                            cellphone = "Number Is Not Available";
                        }
                        // Members with no birth date are left out of all five lists and never
                        // appear in the birthday view.
                        if (!dob.equals("")) {
                            if (!dob.equals("null")) {
                                // Each kept record adds exactly one element to each of the five
                                // lists, in the same order, which keeps them index-aligned. arrDob
                                // takes the Wedding value, and arrWedding and arrWedding1 take the
                                // Dob value.
                                arrDob.add(anversary);
                                arrWedding.add(dob);
                                arrWedding1.add(dob);
                                arrNames.add(realname);
                                arrContacts.add(cellphone);
                            }
                        }

                        if (cellphone.trim().contains(",")) {
                            String[] separated = cellphone.split(",");
                            contact1 = separated[0];
                        }
                    }
                    return true;
                }
                client.getConnectionManager().shutdown();
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            if (aBoolean) {
                weedinglist.setVisibility(View.VISIBLE);
                /*sorting arraylist*/
                final DateFormat f = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);
                arraymonths.addAll(arrWedding);
                // Only arrWedding is reordered; the lookups in setlistview1 go through
                // arrWedding1, which is still aligned with names and contacts.
                Collections.sort(arrWedding, new Comparator<String>() {
                    public int compare(String o1, String o2) {
                        try {
                            return f.parse(o1).compareTo(f.parse(o2));
                        } catch (java.text.ParseException e) {
                            throw new IllegalArgumentException(e);
                        }
                    }
                });

                /*comparing date*/
                for (int i = 0; i < arrWedding.size(); i++) {
                    if (cdate.equals(arrWedding.get(i))) {
                        break;
                    }
                }
                // indexOf returns the first position of today's date in the sorted list, or -1 if
                // no one has a birthday today.
                index = arrWedding.indexOf(cdate);

                Log.e("index", index + "");
                /*if today(current) date is not in the birthday list, look for the next upcoming date*/
                if (index == -1) {
                    Toast.makeText(Todays_Birthday1.this, "No Birthday Today..", Toast.LENGTH_SHORT).show();
                    textviewstatus.setText("No Birthday Today");
                    textviewstatus.setVisibility(View.VISIBLE);
                    String currentdate = cdate;
                    Log.w("cdate", "" + currentdate);
                    Calendar calculateTillDate = Calendar.getInstance();
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);
                    Date date = null;
                    try {
                        date = sdf.parse(currentdate);
                    } catch (java.text.ParseException e) {
                        e.printStackTrace();
                    }
                    //calculate till date by changing the dates according to current date
                    for (int i = 0; i < 365; i++) {
                        calculateTillDate.setTime(date);
                        calculateTillDate.add(Calendar.DAY_OF_YEAR, i);
                        String olddate = sdf.format(calculateTillDate.getTime());
                        Log.e("nextDate", olddate + "");
                        datearrays.add(olddate);
                    }
                    // Finds the first day from today onwards that has a birthday, and sets index
                    // to that date's first position in the sorted arrWedding. Setting j and i to
                    // their sizes ends both loops. For example, with today "10-Jun" and sorted
                    // dates ["02-Jan","15-Jun","20-Jun"], the first match is "15-Jun", so index is
                    // 1. If the list is empty, index stays -1.
                    for (int i = 0; i < datearrays.size(); i++) {
                        for (int j = 0; j < arrWedding.size(); j++) {
                            if (datearrays.get(i).equals(arrWedding.get(j))) {
                                index = arrWedding.indexOf(arrWedding.get(j));
                                String a = String.valueOf(arrWedding.indexOf(arrWedding.get(j)));
                                Log.e("index", index + "");
                                Log.e("index", a + "");
                                if (index != -1) {
                                    j = arrWedding.size();
                                    i = datearrays.size();
                                }
                            }
                        }
                    }
                    // Called with index pointing at the next upcoming birthday, so the list starts
                    // there rather than at January.
                    setlistview1();
                } else {
                    textviewstatus.setText("Birthdays");
                    textviewstatus.setVisibility(View.VISIBLE);
                    setlistview1();
                }
            } else {
                weedinglist.setVisibility(View.INVISIBLE);
                Toast.makeText(Todays_Birthday1.this, "Connectivity Problem", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Rotates the sorted dates so the list starts at index and wraps around. Continuing the
     * example, index 1 gives ["15-Jun","20-Jun","02-Jan"].
     */
    private void setlistview1() {
        // no upcoming date was found, start from the beginning of the sorted list
        if (index == -1) {
            index = 0;
        }
        for (int q = index; q < arrWedding.size(); q++) {
            String date = arrWedding.get(q);
            finalarraywedding.add(date);
            Log.e("aa", date + "");
        }
        // Dates that come before the start point within the year are moved to the end, so that
        // they read as next year's birthdays.
        for (int q = 0; q < index; q++) {
            String date = arrWedding.get(q);
            Log.e("bb", date + "");
            finalarraywedding.add(date);
        }
        Log.e("finalarraywedding", finalarraywedding + "");

        String name = "";
        /*adding arraywedding and arraynames into final arraywedding and farraynames not gettting repeated in farraynames*/
        for (int i = 0; i < finalarraywedding.size(); i++) {
            for (int j = 0; j < arrWedding1.size(); j++) {
                if (finalarraywedding.get(i).equals(arrWedding1.get(j))) {
                    if (!name.equals(arrNames.get(j))) {
                        name = arrNames.get(j);
                        Log.e("name", arrNames.get(j) + "");
                        Log.e("dob", arrWedding1.get(j) + "");
                        farrayNames.add(arrNames.get(j));
                        farrayarrWedding.add(arrWedding1.get(j));
                        arrContacts1.add(arrContacts.get(j));
                        arrDob1.add(arrDob.get(j));
                    }
                }
            }
        }
        Log.e("farrayNames", farrayNames + "");
        Log.e("farrayarrWedding", farrayarrWedding + "");

        // Keeps the first entry for each name, which removes the copies made above. Two members
        // with the same full name also end up as a single row.
        for (int i = 0; i < farrayarrWedding.size(); i++) {
            if (!namearry.contains(farrayNames.get(i))) {
                fwarrray.add(farrayarrWedding.get(i));
                fnarrray.add(farrayNames.get(i));
                fcontactarray.add(arrContacts1.get(i));
                namearry.add(farrayNames.get(i));
            }
        }
        Log.e("fwarrray", fwarrray + "");
        Log.e("fnarrray", fnarrray + "");
        /*adding details in model*/
        for (int i = 0; i < fnarrray.size(); i++) {
            // Arguments are the name, the position as text, the contact, the wedding value looked
            // up through the name's first position in farrayNames, and the birth date.
            row = new TBActor1(fnarrray.get(i).trim(), i + "", fcontactarray.get(i).trim(), arrDob1.get(farrayNames.indexOf(fnarrray.get(i))), fwarrray.get(i).trim());
            rowList.add(row);
            adapter2 = new TBActorAdapter1(Todays_Birthday1.this, R.layout.birthdayrow, rowList);
        }
        // With no kept members, no adapter is built, and the ListView keeps whatever adapter it
        // had.
        if (adapter2 != null) {
            adapter2.notifyDataSetChanged();
            weedinglist.setAdapter(adapter2);
        }
        progressBar.setVisibility(View.INVISIBLE);
        Log.e("arrDob", "" + arrDob);
    }

    /**
     * Same steps as setlistview1, except that adapter2 is used without a null check. This needs at
     * least one row built in this call or an earlier one.
     */
    private void setlistview() {
        if (index == -1) {
            index = 0;
        }
        for (int q = index; q < arrWedding.size(); q++) {
            String date = arrWedding.get(q);
            finalarraywedding.add(date);
            Log.e("aa", date + "");
        }
        for (int q = 0; q < index; q++) {
            String date = arrWedding.get(q);
            Log.e("bb", date + "");
            finalarraywedding.add(date);
        }
        Log.e("finalarraywedding", finalarraywedding + "");

        String name = "";
        /*adding arraywedding and arraynames into final arraywedding and farraynames not gettting repeated in farraynames*/
        for (int i = 0; i < finalarraywedding.size(); i++) {
            for (int j = 0; j < arrWedding1.size(); j++) {
                if (finalarraywedding.get(i).equals(arrWedding1.get(j))) {
                    if (!name.equals(arrNames.get(j))) {
                        name = arrNames.get(j);
                        Log.e("name", arrNames.get(j) + "");
                        Log.e("dob", arrWedding1.get(j) + "");
                        farrayNames.add(arrNames.get(j));
                        farrayarrWedding.add(arrWedding1.get(j));
                        arrContacts1.add(arrContacts.get(j));
                        arrDob1.add(arrDob.get(j));
                    }
                }
            }
        }
        Log.e("farrayNames", farrayNames + "");
        Log.e("farrayarrWedding", farrayarrWedding + "");

        for (int i = 0; i < farrayarrWedding.size(); i++) {
            if (!namearry.contains(farrayNames.get(i))) {
                fwarrray.add(farrayarrWedding.get(i));
                fnarrray.add(farrayNames.get(i));
                fcontactarray.add(arrContacts1.get(i));
                namearry.add(farrayNames.get(i));
            }
        }
        Log.e("fwarrray", fwarrray + "");
        Log.e("fnarrray", fnarrray + "");
        /*adding details in model*/
        for (int i = 0; i < fnarrray.size(); i++) {
            row = new TBActor1(fnarrray.get(i).trim(), i + "", fcontactarray.get(i).trim(), arrDob1.get(farrayNames.indexOf(fnarrray.get(i))), fwarrray.get(i).trim());
            rowList.add(row);
            adapter2 = new TBActorAdapter1(Todays_Birthday1.this, R.layout.birthdayrow, rowList);
        }
        adapter2.notifyDataSetChanged();
        weedinglist.setAdapter(adapter2);
        progressBar.setVisibility(View.INVISIBLE);
        Log.e("arrDob", "" + arrDob);
    }

    /*null handle*/
    String handleNullString(String strVar) {
        if (strVar.trim().equals("null")) {
            return "";
        } else if (strVar.trim().equals("")) {
            return "";
        } else {
            return strVar;
        }
    }

    /*alertdialog for internet connection*/
    public void checknet() {
        // The dialog cannot be cancelled, so the user must pick EXIT, which closes the activity,
        // or retry. A retry while still offline opens a fresh dialog through a recursive call.
        new AlertDialog.Builder(Todays_Birthday1.this)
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
                        if (AppStatus.getInstance(Todays_Birthday1.this).isOnline()) {
                            try {
                                new ViewBirthday1().execute
                                        ("https://www.clubapp.example/LionsClub/getbirthday.php");
                                Log.w("cdate", cdate);
                            } catch (Exception e) {
                            }

                        } else {
                            checknet();
                        }
                    }

                }).create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // MainActivity is started explicitly after the default back handling, and this activity is
        // then finished.
        Intent main = new Intent(Todays_Birthday1.this, MainActivity.class);
        startActivity(main);
        finish();
    }
}
