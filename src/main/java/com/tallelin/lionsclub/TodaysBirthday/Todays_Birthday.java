/*
 * Shows which club members have a birthday or wedding anniversary on a chosen day and lets the
 * user phone them. Each fetch downloads every member record from one JSON endpoint into parallel
 * lists of dates, names and contacts. A second background task then gathers the dates from the
 * shown day through the following ten months, sorts them, and finds the first day on or after the
 * shown day that has an entry. From that it builds the rows for two ListViews. The day buttons
 * move the shown day, which is held as a yearless dd-MMM string, and restart the whole fetch. For
 * that reason the fetch task's onPreExecute resets the working lists before they are refilled.
 */
package com.tallelin.lionsclub.TodaysBirthday;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.tallelin.lionsclub.AppStatus;
import com.tallelin.lionsclub.MainActivity;
import com.tallelin.lionsclub.R;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Todays_Birthday extends AppCompatActivity implements Comparator<TBActor2>{
	String ContactNumber;
	List<String> namearray = new ArrayList<>();
	List<String> idarray = new ArrayList<>();
	String URL;
	/**
	 * Today's date as dd-MMM, set once in onCreate. It stays fixed even if the screen stays open
	 * past midnight. todayClick and the first pass in ShowCustomProgressBarAsyncTask compare
	 * against it.
	 */
	private String cdate;
	ListView userlistview;
	ListView weedinglist;
	/**
	 * These are the row lists handed to the adapters. ViewBirthday.onPreExecute swaps in fresh
	 * lists, so an adapter built on an old list keeps showing it until the next adapter is
	 * created.
	 */
	ArrayList<TBActor> birthdayList = new ArrayList<>();
	ArrayList<TBActor2> anniversaryList = new ArrayList<>();
    /**
     * arrDob, arrWedding, arrNames and arrContacts are parallel lists: index k in each belongs to
     * the same member record, in server order. Every lookup by k depends on all four being
     * appended together.
     */
    ArrayList<String> arrDob =new ArrayList<>();
    ArrayList<String> arrNames =new ArrayList<>();
    ArrayList<String> arr5dates =new ArrayList<>();
    ArrayList<String> arr5Names =new ArrayList<>();
    ArrayList<String> arrWedding =new ArrayList<>();
    ArrayList<String> newDobArr =new ArrayList<>();
    ArrayList<String> newDobArr11 =new ArrayList<>();
	ArrayList<String> arrContacts =new ArrayList<>();
    ArrayList<String> newDobArr2 =new ArrayList<>();
    ArrayList<String> newDobArr22 =new ArrayList<>();
    ArrayList<String> newNameArrnew =new ArrayList<>();
	TBActor birthday;
	TBActor2 anniversary;
	int birthcount=0;
	int totalount=0;
	int annivcount=0;
	ProgressBar progressBar;
	TextView birthdayStatus,anniversaryStatus;
	boolean birthstatus,annivstatus;
	TBActorAdapter adapter;
	TBActorAdapter2 adapter2;
	/**
	 * ccdate is the day currently shown. The buttons move it one day at a time, and todayClick
	 * resets it to cdate.
	 */
	String nextDate,ccdate;
	Spinner spinnsearch;
	private String contact1="";
	ArrayList<String> newList3 = new ArrayList<>();
	ArrayList<String> newList4 = new ArrayList<>();
	/**
	 * newList and newList2 gather the dobs and wedding dates that fall inside the search window.
	 * The newDobArr lists later hold slices of them taken after sorting.
	 */
	ArrayList<String> newList = new ArrayList<>();
	ArrayList<String> newList2 = new ArrayList<>();
	/**
	 * Running counter used only by getdata. The loops in the task declare their own local j, which
	 * hides this field, so the field is never reset there.
	 */
	int j=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_todays__birthday);
		userlistview = findViewById(R.id.listView);
		weedinglist = findViewById(R.id.listView2);
		birthdayStatus = findViewById(R.id.birthdayStatus);
		anniversaryStatus = findViewById(R.id.anniversaryStatus);
		weedinglist.setVisibility(View.INVISIBLE);
		anniversaryStatus.setVisibility(View.INVISIBLE);
        birthdayStatus.setText("Birthdays");
		userList = new ArrayList<>();
		progressBar =findViewById(R.id.progressBar);


		// Asks for CALL_PHONE up front so the Call button in showBox can dial without stopping to
		// request it.
		askPermission();
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);
		// Formatting without a year makes the day comparable, as plain text, with the member
		// dates, for example 05-Mar.
		cdate = sdf.format(new Date());
		ccdate=cdate;
        arr5dates.add(cdate);
		if(AppStatus.getInstance(this).isOnline()){
			try {
				new ViewBirthday().execute("https://www.clubmembers.example/LionsClub/getbirthday.php");
				Log.w("cdate",cdate);
			} catch (Exception e) {

			}
		}else
		{
			checknet();
		}
		userlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent,final View view, int position, long id) {

				TBActor c = (TBActor) userlistview.getItemAtPosition(position);
				ContactNumber = c.getContact();
				contact1 = ContactNumber;
                // A contact can hold several numbers separated by commas, and only the first is
                // kept for dialling. The length checks use the whole string.
                // "9876543210,9123456789" is 21 characters, so it takes the first branch and dials
                // 9876543210. A single 12-character number falls through to the not-available
                // message.
                if(ContactNumber.trim().contains(","))
                {
                    String[] separated = ContactNumber.split(",");
                    contact1= separated[0];

                }
                if(ContactNumber.length()>12)
                {
                    ContactNumber=contact1;
                    showBox("Call :",ContactNumber.trim());
                } else if(ContactNumber.length()==10 || ContactNumber.length()==11){
					showBox("Call :",ContactNumber.trim());
				}
                else {
					// Passing exactly this message is what makes showBox leave out the Call
					// button.
					showBox("Number Not Found","Number Is Not Available");
				}
			}
		});
		weedinglist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent,final View view, int position, long id) {

				TBActor2 c = (TBActor2) weedinglist.getItemAtPosition(position);
				ContactNumber = c.getContact();
				contact1 = ContactNumber;
				if(ContactNumber.trim().contains(","))
				{
					String[] separated = ContactNumber.split(",");
					contact1= separated[0];

				}
				if(ContactNumber.length()>12)
				{
					ContactNumber=contact1;
					showBox("Call :",ContactNumber.trim());
				}else if(ContactNumber.length()==10 || ContactNumber.length()==11){
					showBox("Call :",ContactNumber.trim());
				}
				else {
					showBox("Number Not Available","Number Is Not Available");
				}
			}
		});
}
	/**
	 * Shows the birthday list in place of the anniversary list. The single birthdayStatus label
	 * serves as the heading for both lists.
	 */
	public void bclick(View view){
		weedinglist.setVisibility(View.INVISIBLE);
		userlistview.setVisibility(View.VISIBLE);
		birthdayStatus.setVisibility(View.VISIBLE);
		birthdayStatus.setText("Birthdays");
	}
	public void aclick(View view){
		userlistview.setVisibility(View.INVISIBLE);
		weedinglist.setVisibility(View.VISIBLE);
		birthdayStatus.setVisibility(View.VISIBLE);
		birthdayStatus.setText("Anniversaries");
	}
	/**
	 * Returns the day after the given dd-MMM value. With no year in the pattern the parser uses
	 * 1970, which is not a leap year, so 28-Feb becomes 01-Mar. If parsing fails, the input is
	 * returned unchanged.
	 */
	private String getDate(String datee) {

		String dateselected=datee;
		try {

			Log.w("cdate", "" + cdate);
			Calendar c1 = Calendar.getInstance();
			SimpleDateFormat curFormater = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);


			c1.setTime(curFormater.parse(dateselected));
			c1.add(Calendar.DATE, 1);

			dateselected = curFormater.format(c1.getTime());
			Log.w("nextDate", "" + dateselected);
		} catch (Exception e) {

			Log.w("ErrnextDate", "errrrr");
		}

		return dateselected;
	}


	/**
	 * Shows a dialog that cannot be cancelled. EXIT closes the activity. The yes button checks the
	 * connection again and either starts a fetch or shows this dialog again, so the user cannot
	 * get past it while offline.
	 */
	public void checknet() {

		new AlertDialog.Builder(Todays_Birthday.this)
				.setTitle("Your Data Is Offline")
				.setMessage("Turn On data Or Wi-fi From Setting")
				.setCancelable(false)
				.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

						if (AppStatus.getInstance(Todays_Birthday.this).isOnline()) {
							try {
								new ViewBirthday().execute("https://www.clubmembers.example/LionsClub/getbirthday.php");
								Log.w("cdate", cdate);
							} catch (Exception e) {

							}
						} else {
							checknet();
						}
					}
				}).create().show();
	}
	ArrayList<TBActor> userList;
	/**
	 * Downloads all member records on a background thread. It hands over to
	 * ShowCustomProgressBarAsyncTask only when the download and parse succeeded and the device is
	 * still online.
	 */
	class ViewBirthday extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared on the main thread before doInBackground appends to them, so repeated
			// fetches from the day buttons do not pile up records.
			birthdayList = new ArrayList<>();
			anniversaryList = new ArrayList<>();
			userList.clear();
			arrDob.clear();
			arrWedding.clear();
			arrNames.clear();
			arrContacts.clear();
			newList.clear();
			newList2.clear();
			newDobArr.clear();
			newDobArr11.clear();
			newDobArr2.clear();
			newDobArr22.clear();
			newNameArrnew.clear();
			anniversaryStatus.setVisibility(View.INVISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... param) {

			try {
				HttpGet httpGet = new HttpGet(param[0]);
				HttpClient httpclient = new DefaultHttpClient();
				HttpResponse response = httpclient.execute(httpGet);

				int code = response.getStatusLine().getStatusCode();

				birthdayList = new ArrayList<>();

				// Any status other than 200 skips parsing and ends with false.
				if (code == HttpStatus.SC_OK) {

					HttpEntity resultEntity = response.getEntity();
					String Content = EntityUtils.toString(resultEntity);
					// The connection manager is shut down once the body has been read; the non-200
					// path shuts it down further below.
					httpclient.getConnectionManager().shutdown();
					JSONObject MainObject = new JSONObject(Content);

					// The response must be an object holding a success array. A missing key throws
					// JSONException, which ends the task with false.
					JSONArray jsonarray = MainObject.getJSONArray("success");
					totalount = jsonarray.length();

					for (int i = 0; i < jsonarray.length(); i++) {

						JSONObject obj = jsonarray.getJSONObject(i);

						obj.getString("Member_id");
						String contact = obj.getString("Cell_phone").trim();
						String weds = obj.getString("Wedding").trim();
						String dob = obj.getString("Dob").trim();
						String f_name = obj.getString("F_name").trim();
						String l_name = obj.getString("L_name").trim();
						// getString returns the text null for a JSON null, and handleNullString
						// maps that to an empty string. With only a first name the trailing space
						// is trimmed away, and with neither name the result is empty.
						String names_ = handleNullString(f_name.trim()) + " " + handleNullString(l_name.trim());
						String myFinalContact = handleNullString(contact.trim());
						String myFinalwedding = handleNullString(weds.trim());
						String myFinalName = handleNullString(names_.trim());
						String myFinaldob = handleNullString(dob.trim());
						// All four lists grow together here, which keeps them index-aligned.
						arrDob.add(myFinaldob);
						arrWedding.add(myFinalwedding);
						arrNames.add(myFinalName);
						arrContacts.add(myFinalContact);

						if (myFinalContact.trim().contains(",")) {
							String[] separated = myFinalContact.split(",");
							contact1 = separated[0];
						}
					}

					return true;
				}
				httpclient.getConnectionManager().shutdown();
			} catch (org.apache.http.ParseException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();

			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			Log.e("server arrDob", "" + arrDob);
			// false covers non-200 responses and parse or I/O failures alike.
			if (!result) {
				Toast.makeText(Todays_Birthday.this, "Connectivity Problem", Toast.LENGTH_SHORT).show();
				return;
			}

			if (AppStatus.getInstance(Todays_Birthday.this).isOnline()) {
				try {
					new ShowCustomProgressBarAsyncTask().execute();
				} catch (Exception e) {

				}
			} else {
				checknet();
			}

		}
	}
	/**
	 * Builds the rows for the shown day ccdate from the lists ViewBirthday filled, then attaches
	 * the adapters on the main thread.
	 */
	public class ShowCustomProgressBarAsyncTask extends AsyncTask<Void, Integer, Void> {
		int myProgress;
		@Override
		protected void onPostExecute(Void result) {
			try {
				// adapter and adapter2 are created during doInBackground. Any exception here
				// silently stops the remaining steps.
				adapter.notifyDataSetChanged();
				userlistview.setAdapter(adapter);

				adapter2.notifyDataSetChanged();
				weedinglist.setAdapter(adapter2);
			} catch (Exception e) {

			}
		}

		@Override
		protected void onPreExecute() {

			myProgress = 0;
		}
		@Override
		protected Void doInBackground(Void... params) {

            String Date=ccdate;
            String Date1=ccdate;
            // Each call adds the dobs from the given day to the end of its month and returns that
            // month end. getNextDate then moves to the first of the next month. Starting from
            // 15-Jun, the window covers 15-Jun to 30-Jun and then July through April.
            String last=addDobsToMonthEnd(Date);
            String last2=addWeddingsToMonthEnd(Date1);
            // collect dates from the shown day's month and the ten months after it
            for(int i=0;i<10;i++)
            {
                String myLast=getNextDate(last);
                String myLast2=getNextDate(last2);
                last=addDobsToMonthEnd(myLast);
                last2=addWeddingsToMonthEnd(myLast2);
            }


			// Blank dates are dropped so they never reach the parsing comparators below.
			Iterator<String> dobIterator = newList.iterator();
			while(dobIterator.hasNext()){
				String dob = dobIterator.next();
				boolean matches1 = "".equals(dob.trim());
				if(matches1){
					dobIterator.remove();
				}
			}

			Iterator<String> weddingIterator = newList2.iterator();
			while(weddingIterator.hasNext()){
				String wedding = weddingIterator.next();
				boolean matches1 = "".equals(wedding.trim());
				if(matches1){
					weddingIterator.remove();
				}
			}

			Log.w("newList5", "" + newList);

			Log.w("newList6", "" + newList2);

			// Parsing puts every date in 1970, so the order is by month, then by day. With a
			// window starting in June, the January to April entries therefore sort ahead of the
			// June ones. A date that does not parse makes the sort throw IllegalArgumentException.
			Collections.sort(newList, new Comparator<String>() {

				DateFormat f = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);

				public int compare(String o1, String o2) {
					try {
						return f.parse(o1).compareTo(f.parse(o2));
					} catch (ParseException e) {
						throw new IllegalArgumentException(e);
					}
				}
			});
			Collections.sort(newList2, new Comparator<String>() {

				DateFormat f = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);

				public int compare(String o1, String o2) {
					try {
						return f.parse(o1).compareTo(f.parse(o2));
					} catch (ParseException e) {
						throw new IllegalArgumentException(e);
					}
				}
			});
			Log.w("sortednewList5", "" + newList);

			Log.w("sortednewList6", "" + newList2);

			// This pass works from today (cdate), not the shown day. It fills newDobArr with the
			// first entry for today and every entry after it in sorted order. Nothing is added
			// when today has no entry.
			Date = cdate;
			int myFlag1 = 0;
			for (int i = 0; i < newList.size(); i++) {

				if (Date.equals(newList.get(i))) {

					myFlag1 = 0;

					for (int j = 0; j < newList.size(); j++) {

						if (myFlag1 == 1) {

							Log.w("newList2", ""+ newList.get(j));
							newDobArr.add(newList.get(j));
						}

						if (Date.equals(newList.get(j))) {
							myFlag1 = 1;
							Log.w("newList1", ""+ newList.get(j));
							newDobArr.add(newList.get(j));
						}

						if (j + 1 == newList.size()) {

							Log.w("exce1111111111", "" +j);
							Date = getNextDate(Date);

						}
					}
					break;
				}
			}
			// Finds the first sorted entry equal to the shown day, moving the search day forward
			// until some entry matches. It then copies that entry and all later ones into
			// newDobArr11. If ccdate is 10-Mar and the nearest birthday is 12-Mar, two advances
			// reach 12-Mar and the slice starts there. An empty newList skips the loop and leaves
			// newDobArr11 empty.
			myFlag1 = 0;
			Date = ccdate;
			for (int i = 0; i < newList.size(); i++) {

				if (Date.equals(newList.get(i))) {

					myFlag1 = 0;

					for (int j = 0; j < newList.size(); j++) {

						if (myFlag1 == 1) {
							Log.w("newList2222", ""
									+ newList.get(j));
							newDobArr11.add(newList.get(j));
						}

						if (Date.equals(newList.get(j))) {
							myFlag1 = 1;
							Log.w("newList1111", ""
									+ newList.get(j));
							newDobArr11.add(newList.get(j));
						}

					}
					break;
				}
				// no match in the whole list: try the following day from the start
				if (i + 1 == newList.size()) {

					Date = getNextDate(Date);
					i = -1;
				}
			}
			// The same forward search over the sorted wedding dates fills newDobArr22, which
			// drives the anniversary rows.
			Date = ccdate;
			for (int i = 0; i < newList2.size(); i++) {

				if (Date.equals(newList2.get(i))) {

					myFlag1 = 0;

					for (int j = 0; j < newList2.size(); j++) {

						if (myFlag1 == 1) {
							Log.w("newList2222", ""
									+ newList2.get(j));
							newDobArr22.add(newList2.get(j));
						}

						if (Date.equals(newList2.get(j))) {
							myFlag1 = 1;
							Log.w("newList1111", ""
									+ newList2.get(j));
							newDobArr22.add(newList2.get(j));
						}

					}
					break;
				}
				if (i + 1 == newList2.size()) {

					Date = getNextDate(Date);
					i = -1;
				}
			}
			// newDobArr2 takes the slice that starts at an exact match of the shown day only,
			// without moving on to later days. It stays empty when no wedding falls on that day.
			myFlag1 = 0;

			for (int j = 0; j < newList2.size(); j++) {

				if (myFlag1 == 1) {

					Log.w("newList3", "" + newList2.get(j));
					newDobArr2.add(newList2.get(j));
				}

				if (ccdate.equals(newList2.get(j))) {
					myFlag1 = 1;
					Log.w("newList4", "" + newList2.get(j));
					newDobArr2.add(newList2.get(j));
				}
			}

			// "aahe" is prepended when an entry falls on the shown day
			String mySts0 = "nahi";
			// mySts0 follows the anniversary slice and mySts1 the birthday slice. Only whether the
			// marker is present matters below.
			String mySts1 = "nahi";
			for (int k = 0; k < newDobArr22.size(); k++) {

				if (newDobArr22.get(k).equals(ccdate)) {
					mySts0 = "aahe " + mySts0;
				} else {
					mySts0 = "nahi " + mySts0;
				}

			}

			for (int k = 0; k < newDobArr11.size(); k++) {

				if (newDobArr11.get(k).equals(ccdate)) {
					mySts1 = "aahe " + mySts1;
				} else {
					mySts1 = "nahi " + mySts1;
				}

			}

			// When no wedding falls on the shown day, a placeholder row goes first. Rows for the
			// next day that has a wedding follow it, because newDobArr22 then starts at that later
			// day.
			if (!mySts0.contains("aahe")) {

				anniversary = new TBActor2(
						"No Anniversary Today",
						"",
						"",
						ccdate, ccdate);
				anniversaryList.add(anniversary);
				adapter2 = new TBActorAdapter2(Todays_Birthday.this, R.layout.birthdayrow, anniversaryList);
			}

			if (!mySts1.contains("aahe")) {

				birthday = new TBActor(
						"No Birthday Today",
						"",
						"",
						ccdate, ccdate);
				birthdayList.add(birthday);
				adapter = new TBActorAdapter(Todays_Birthday.this, R.layout.birthdayrow, birthdayList);
			}
			try {
				// The == test compares object identity. It still pairs entries because newList,
				// and so newDobArr11, hold the very String objects taken from arrDob. Each slice
				// entry therefore finds exactly the member it came from, even when two members
				// share a date. Names already added are skipped, so two members with the same full
				// name give one row.
				for (int l = 0; l < newDobArr11.size(); l++) {

					for (int k = 0; k < arrDob.size(); k++) {

						if (newDobArr11.get(l) == arrDob.get(k)) {

							if (!newNameArrnew.contains(arrNames.get(k))) {


								newNameArrnew.add(arrNames.get(k));
								Log.w("myfinalarrdob11", arrDob.get(k));
								Log.w("myfinalarrname11", arrNames.get(k));
								Log.w("myfinalarrcontact11", arrContacts.get(k));

								System.out.println(l + " is a valid letter");
								birthday = new TBActor(
										arrNames.get(k).trim(),
										l + "",
										arrContacts.get(k).trim(),
										arrDob.get(k), arrDob.get(k).trim());
								birthdayList.add(birthday);
								// A new adapter is built for every row added, and the last one
								// built is the one attached in onPostExecute.
								adapter = new TBActorAdapter(Todays_Birthday.this, R.layout.birthdayrow, birthdayList);

							}
						}

					}



				}

			} catch (Exception e1) {


			}
			try {

				// The name list is reused for anniversaries, so it has to be cleared after the
				// birthday pass.
				newNameArrnew.clear();

				for (int l = 0; l < newDobArr22.size(); l++) {

					for (int k = 0; k < arrWedding.size(); k++) {

						// Weddings match by equals, so one slice entry pairs with every member
						// married on that date. The name check stops the repeated slice entries
						// for that date from adding the same members again.
						if (newDobArr22.get(l).equals(arrWedding.get(k))) {

							if (!newNameArrnew.contains(arrNames.get(k))) {
								newNameArrnew.add(arrNames.get(k));
								Log.w("myfinalarrwedding11", arrWedding.get(k));
								Log.w("myfinalarrname11", arrNames.get(k));
								Log.w("myfinalarrcontact11", arrContacts.get(k));

								System.out.println(l + " is a valid letter");
								anniversary = new TBActor2(
										arrNames.get(k).trim(),
										l + "",
										arrContacts.get(k).trim(),
										arrDob.get(k), arrWedding.get(k).trim());
								anniversaryList.add(anniversary);
								adapter2 = new TBActorAdapter2(Todays_Birthday.this, R.layout.birthdayrow, anniversaryList);

							}
						}
					}
				}
			} catch (Exception e1) {


			}
			return null;
		}
	}
	/**
	 * Moves the shown day forward by one and reruns the whole download and row building, since
	 * nothing is filtered locally.
	 */
	public void nextDateClk(View view){
		ccdate = getDate(ccdate);
		if (AppStatus.getInstance(Todays_Birthday.this).isOnline()) {
			try {
				new ViewBirthday().execute("https://www.clubmembers.example/LionsClub/getbirthday.php");
				Log.w("ccdate", ccdate);
			} catch (Exception e) {

			}
		}else
		{
			checknet();
		}

	}


	public void todayClick(View view){
		ccdate = cdate;
		if (AppStatus.getInstance(Todays_Birthday.this).isOnline()) {
			try {
				new ViewBirthday().execute("https://www.clubmembers.example/LionsClub/getbirthday.php");
				Log.w("cdate", cdate);
			} catch (Exception e) {

			}
		}else
		{
			checknet();
		}

	}

	/**
	 * Steps the shown day back one day, for example 01-Mar to 28-Feb in the parser's 1970 year. If
	 * parsing fails, ccdate is kept and the fetch still runs.
	 */
	public void previousClick(View view){
		try {
			SimpleDateFormat curFormater = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);
			Date dateObj = curFormater.parse(ccdate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(dateObj);
			cal.add(Calendar.DATE,-1);
			ccdate = curFormater.format(cal.getTime());

		}catch (Exception e)
		{

		}
		if (AppStatus.getInstance(Todays_Birthday.this).isOnline()) {
			try {
				new ViewBirthday().execute("https://www.clubmembers.example/LionsClub/getbirthday.php");
				Log.w("ccdate", ccdate);
			} catch (Exception e) {

			}
		}else
		{
			checknet();
		}

	}
	/**
	 * The dialog text comes from the ContactNumber field, not from message, so callers must set
	 * that field first. message is only compared with the not-available text to decide whether to
	 * offer the Call button.
	 */
	void showBox(String titleText,String message)
	{
		android.app.AlertDialog.Builder alertDialog1= new android.app.AlertDialog.Builder(this);
		alertDialog1.setTitle(titleText);
		alertDialog1.setCancelable(true);
		if (message.equals("Number Is Not Available")){
			alertDialog1.setMessage(message);
		}else {
			alertDialog1.setMessage("Contact No. :" + ContactNumber);
			alertDialog1.setNegativeButton("Call", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + ContactNumber.trim()));
					// If CALL_PHONE is not granted at tap time, the permission is requested and
					// the call is dropped. The user must tap Call again after granting it.
					if (ActivityCompat.checkSelfPermission(Todays_Birthday.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
						askPermission();
						return;
					}else{
						startActivity(intent);
					}

				}
			});
		}
		alertDialog1.setPositiveButton("Cancel", null);

		alertDialog1.show();

	}
	@Override
	public int compare(TBActor2 o1, TBActor2 o2) {
		return o1.getDob().compareTo(o2.getDob());
	}


	/**
	 * Steps one day forward per member record, arrDob.size() days in all, and collects the matches
	 * for each day through getdata.
	 */
	void getDataForNextDays(String myStr)
	{
		for(int l=0;l<arrDob.size();l++)
		{
			myStr = getNextDate(myStr);
			Log.w("strNextdate", "" + myStr);
			getdata(myStr + "");
		}
	}
	/**
	 * Walks up to arrDob.size() days from frstdate through getdata, then as many again through
	 * getDataForNextDays. myStr only changes inside the if, so the first loop stops advancing once
	 * it reaches cdate. A frstdate equal to cdate advances nothing there at all.
	 */
	private void nextonce(String frstdate)
	{   String myStr=frstdate;
	int count=0;
		for(int i=0;i<arrDob.size();i++){
			String firStrdate = "" + myStr;
			if (!firStrdate.equals(cdate)) {
				myStr = getNextDate(myStr);
				Log.w("strNextdate", "" + myStr);
				getdata(myStr + "");
			}
            count++;
			if(count==arrDob.size())
			{
				getDataForNextDays(myStr);

			}
		}

	}

	/**
	 * Returns the last day of the given day's month and appends to newList each dob from that day
	 * to that month end, inclusive. For example, 15-Feb goes to 15-Mar, then 01-Mar, then 28-Feb.
	 * A 29-Feb dob parses leniently as 01-Mar in 1970 and is counted in March. Unparseable input
	 * returns an empty string and adds nothing, which leaves every later window in the caller
	 * empty too.
	 */
	String addDobsToMonthEnd(String myStr)
	{
		String monthEnd="";
		try {

			final String OLD_FORMAT = "dd-MMM";
			final String NEW_FORMAT = "dd-MMM";


			SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.ENGLISH);
			Date d = sdf.parse(myStr);
			// last day of the month of the given date
			Calendar cal = Calendar.getInstance();
			cal.setTime(d);
			cal.add(Calendar.MONTH, 1);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.DATE, -1);
			Date lastDayOfMonth = cal.getTime();
			Log.e("lastDayOfMonth",""+lastDayOfMonth);

			DateFormat dateFormat = new SimpleDateFormat(NEW_FORMAT, Locale.ENGLISH);

			System.out.println("Today            : " + dateFormat.format(d));
			System.out.println("Last Day of Month: " + dateFormat.format(lastDayOfMonth));

			monthEnd=dateFormat.format(lastDayOfMonth);


			SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);

			String date1 = dateFormat.format(d);
			String date2 = dateFormat.format(lastDayOfMonth);

			Date d1 = null;
			Date d2 = null;
			Log.e("startdat",""+date1);
			Log.e("enddat",""+date2);

			try {
				d1 = sdf1.parse(date1);
				d2 = sdf1.parse(date2);
			} catch (ParseException e) {
				e.printStackTrace();
			}


			Log.e("arrDob", "" + arrDob);


				// Entries that fail to parse, such as blank ones, are skipped with a stack trace.
				for (int k = 0; k < arrDob.size(); k++) {
					String strArrDobDate = arrDob.get(k);
					try {
						Date date3 = sdf1.parse(strArrDobDate);
						if (date3.compareTo(d1) >= 0 && date3.compareTo(d2) <= 0) {
							newList.add(arrDob.get(k));
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}


		} catch(ParseException e){
			e.printStackTrace();
		}
		return monthEnd;
	}
    /**
     * Same window logic as addDobsToMonthEnd, applied to arrWedding and appending to newList2.
     */
    String addWeddingsToMonthEnd(String myStr)
    {
        String monthEnd="";
        try {

            final String OLD_FORMAT = "dd-MMM";
            final String NEW_FORMAT = "dd-MMM";


            SimpleDateFormat sdf = new SimpleDateFormat(OLD_FORMAT, Locale.ENGLISH);
            Date d = sdf.parse(myStr);
            // last day of the month of the given date
            Calendar cal = Calendar.getInstance();
            cal.setTime(d);
            cal.add(Calendar.MONTH, 1);
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.add(Calendar.DATE, -1);
            Date lastDayOfMonth = cal.getTime();

            DateFormat dateFormat = new SimpleDateFormat(NEW_FORMAT, Locale.ENGLISH);

            System.out.println("Today            : " + dateFormat.format(d));
            System.out.println("Last Day of Month: " + dateFormat.format(lastDayOfMonth));

            monthEnd=dateFormat.format(lastDayOfMonth);


            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);

            String date1 = dateFormat.format(d);
            String date2 = dateFormat.format(lastDayOfMonth);

            Date d1 = null;
            Date d2 = null;

            try {
                d1 = sdf1.parse(date1);
                d2 = sdf1.parse(date2);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            for (int k = 0; k < arrWedding.size(); k++)
            {

                String strArrDobDate = arrWedding.get(k);
                try {
                    Date date3 = sdf1.parse(strArrDobDate);
                    if (date3.compareTo(d1) >= 0 && date3.compareTo(d2) <= 0)
                    {

                        newList2.add(arrWedding.get(k));
                        Log.w("arrWedding.get(i)", ""+ arrWedding.get(k));
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }



        } catch(ParseException e){
            e.printStackTrace();
        }
        return monthEnd;
    }
	/**
	 * For each dob equal to mystr, appends it to arr5dates and appends to arr5Names the name at
	 * position j, the shared running counter, rather than at i.
	 */
	private void getdata(String mystr) {

		for (int i = 0; i < arrDob.size(); i++) {

			if (arrDob.get(i).equals(mystr)) {
				arr5dates.add(arrDob.get(i));
				arr5Names.add(arrNames.get(j));
				Log.w("arrdates", "" + arr5dates.get(j));
				j++;
			}
		}

	}

	/**
	 * Same one-day step as getDate, so 31-Dec becomes 01-Jan. The forward searches in
	 * ShowCustomProgressBarAsyncTask move through it, and it returns its input unchanged when
	 * parsing fails.
	 */
	private String getNextDate(String datee) {

		String dateselected=datee;

		try {

			Log.w("cdate", "" + dateselected);
			Calendar c1 = Calendar.getInstance();
			SimpleDateFormat curFormater = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);


			c1.setTime(curFormater.parse(dateselected));
			c1.add(Calendar.DATE, 1);

			dateselected = curFormater.format(c1.getTime());
			Log.w("nextDate", "" + dateselected);

			Log.e("nextDate", "" + dateselected);

		} catch (Exception e) {

			Log.w("ErrnextDate", "errrrr");
		}


		return dateselected;

	}
	/**
	 * Maps the literal text null and blank input to an empty string. Any other input is returned
	 * as given, without trimming.
	 */
	String handleNullString(String myStr)
	{
		if(myStr.trim().equals("null"))
		{
			return "";
		}else if(myStr.trim().equals("")){
			return "";
		}
		else
		{
			return myStr;
		}


	}
	/**
	 * Requests CALL_PHONE only on Android 6.0 and later, and only when it is not yet granted;
	 * older versions grant it at install time. 2222 is the request code.
	 */
	public void askPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(Todays_Birthday.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(Todays_Birthday.this, new String[]{Manifest.permission.CALL_PHONE}, 2222);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startActivity(new Intent(Todays_Birthday.this,MainActivity.class));
		finish();
	}
}
