/*
 * Shows one club member's details, looked up by the "email" extra of the starting intent. onCreate
 * binds the views, asks for the phone-call permission and, if AppStatus reports a connection,
 * starts JSONAsyncTask; otherwise checknet keeps offering a retry until the device is online or
 * the user exits. JSONAsyncTask fetches the member's JSON record in the background into the
 * activity's String fields. Its onPostExecute then normalises those fields, fills the views and
 * loads the photo. The call and location click handlers read the same fields, so they only find
 * data once a load has finished.
 */
package com.tallelin.lionsclub;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Profile extends AppCompatActivity {
    TextView name, tvcall, tvaddress, address, email, city, dob, wedding, spouse, memberid, postal;
    /**
     * Written by doInBackground on a worker thread, then normalised in onPostExecute and read by
     * the click handlers; each stays null until a record is parsed.
     */
    String Name, Tvaddress, Tvcall, City, Dob, Wedding, Email, Member_id, Name_Spouse = "", Postal, M_address1, M_address2, M_address3;
    String strEmail = "";

    ImageView profileImg, call, chat, loc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        name = findViewById(R.id.name);
        profileImg = findViewById(R.id.profileImg);
        city = findViewById(R.id.city);
        dob = findViewById(R.id.dob);
        wedding =findViewById(R.id.wedding);
        postal = findViewById(R.id.postal);
        email = findViewById(R.id.email);
        tvcall = findViewById(R.id.tvcall);
        tvaddress = findViewById(R.id.tvaddress);
        address = findViewById(R.id.address);
        memberid = findViewById(R.id.memberid);
        spouse = findViewById(R.id.spouse);


        call = findViewById(R.id.call);
        chat = findViewById(R.id.chat);
        loc = findViewById(R.id.loc);
        // getExtras() must not be null, so the starting intent has to carry extras; a missing
        // "email" key falls back to "".
        strEmail = getIntent().getExtras().getString("email","");
        // Asked up front so the Call button in showBox can dial without a second prompt; 2222 is
        // the request code.
        askPermission();

        if (AppStatus.getInstance(this).isOnline()) {

            try {
                // The email is URL-encoded so characters such as '+' and '@' survive the query
                // string; the catch covers the checked encoding exception.
                new JSONAsyncTask().execute("https://www.club-host.example/club/getdatabyemail.php?email="+URLEncoder.encode(strEmail, "UTF-8"));
            }
            catch(Exception e){
                Log.w("catchError", "Exception in lodgeallmembers url");}
        } else {
            checknet();
        }



        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only all-digit numbers are dialable: "9876543210" passes, "+91 98765" fails on
                // '+' and the space. Before a load, Tvcall is null and the else branch runs.
                if(Tvcall != null && Tvcall.matches("[0-9]+")) {

                   // showBox uses its message only to test for the not-available text; the dialog
                   // itself shows Tvcall.
                   showBox("Call :",Tvcall.trim());

                }else{
                    showBox("Number Not Found","Number Is Not Available");
                }
            }
        });

        loc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the three address parts must be non-null and neither blank nor the
                // literal "null" that org.json's getString returns for a JSON null.
                if(M_address2 != null && M_address3 != null && City != null && !M_address2.trim().equals("null") && !M_address3.trim().equals("null") && !City.trim().equals("null") && !M_address2.trim().equals("") && !M_address3.trim().equals("") && !City.trim().equals("")) {

                    // Passing " " as the allowed characters to Uri.encode leaves the spaces
                    // between the parts unescaped.
                    String uri = "http://maps.google.com/maps?q=" + Uri.encode(M_address2 + " " + M_address3 + " " + City, " ");
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(uri));
                    // Pinning the component means startActivity throws ActivityNotFoundException
                    // when that maps activity is not installed.
                    intent.setClassName("com.google.android.apps.maps",
                            "com.google.android.maps.MapsActivity");
                    startActivity(intent);
                }
                else{
                    Toast.makeText(Profile.this, "Address is not available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
     /**
      * The exact text "Number Is Not Available" selects a plain notice with only Cancel. Any other
      * message gives a dialog that shows Tvcall and adds a Call button.
      */
     void showBox(String title,String message)
    {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(title);
        alertDialog.setCancelable(true);
        if(message.equals("Number Is Not Available")){
            alertDialog.setMessage( message);


        }else{
            alertDialog.setMessage( "Contact No. :"+Tvcall );
        alertDialog.setNegativeButton("Call", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + Tvcall.trim()));


                // Rechecked at click time because the user may have refused the earlier request;
                // on refusal it asks again and does not dial.
                if (ActivityCompat.checkSelfPermission(Profile.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    askPermission();
                    return;
                }
                    else{
                        startActivity(callIntent);}} });
         }

        // The button labelled Cancel has no listener, so it only dismisses the dialog.
        alertDialog.setPositiveButton("Cancel", null);


        alertDialog.show();
    }
    public void askPermission(){
        // Runtime permission requests exist only from API 23 (M); earlier versions grant
        // CALL_PHONE at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        2222);
            }
        }
    }

    /**
     * Writes val to the view and returns it, mapping blank or "null" to "" while the view gets a
     * single space; for example, "null" shows " " and returns "". val must not be null.
     */
    String  handlenull(TextView t, String val) {


        if(val.trim().equals("null")){
            t.setText(" ");
            val="";}

        else {
            if(val.trim().equals("")){t.setText(" ");

                val="";}

            else{
                t.setText(val);

            }
        }
        return val;
    }

    // Maps "null" or blank values to an empty string
    String handleNullString(String val){

            if(val.trim().equals("null")){
             val="";}

            else {
                if(val.trim().equals("")){

                    val="";}
            }
            return val;
    }



    /**
     * The photo is looked up by the phone number plus ".png". Both network and memory caches are
     * off, so every opening downloads it again; placeholder and error use the member icon.
     */
    private void fetchimg(String tvcall) {
        Log.e("tvcall", ""+tvcall);
        String URLstring = "https://www.club-host.example/photos/imagefetch.php?name=" + tvcall+".png";
        Picasso.get()
                .load(URLstring)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .placeholder(R.drawable.membersicon)
                .error(R.drawable.membersicon)
                .resize(400, 400)
                .into(profileImg);
    }
    public void checknet() {
        AlertDialog.Builder adb = new AlertDialog.Builder(Profile.this);
        adb.setTitle("Your Data Is Offline");
        adb.setMessage("Turn On data Or Wi-fi From Setting");
        adb.setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();

            }
        });
        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Connectivity is checked again on each tap; if still offline, checknet shows a
                // fresh dialog, so the user loops until online or EXIT.
                if (AppStatus.getInstance(Profile.this).isOnline()) {

                    try {
                        new JSONAsyncTask().execute("https://www.club-host.example/club/getdatabyemail.php?email="+URLEncoder.encode(strEmail, "UTF-8"));
                    }
                    catch(Exception e){
                        Log.w("catchError", "Exception in lodgeallmembers url");}

                    // The toast follows the task start and does not wait for the fetch to succeed.
                    Toast.makeText(Profile.this, "You are connected !!", Toast.LENGTH_SHORT).show();
                } else {
                    checknet();
                }
            }
        });
        adb.create();
        adb.show();
    }


    /**
     * An inner class, so it writes straight into the enclosing activity's fields and dismisses its
     * own dialog in onPostExecute.
     */
    class JSONAsyncTask extends AsyncTask<String, Void, Boolean> {

        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(Profile.this);
            dialog.setMessage("Loading, please wait");
            dialog.setTitle("Connecting server");
            dialog.show();
            // Cancelling hides the dialog only; the task keeps running, because no cancel listener
            // is attached.
            dialog.setCancelable(true);
        }


        /**
         * Expects {"success":[{...}]}. Each record overwrites the shared fields, so the last one
         * wins. An empty array returns true and leaves every field null. A missing key throws
         * JSONException and returns false, possibly after some fields were set.
         */
        @Override
        protected Boolean doInBackground(String... urls) {
            try {


                HttpGet httpGet = new HttpGet(urls[0]);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpGet);

                int statusCode = response.getStatusLine().getStatusCode();

                final String response_str = EntityUtils.toString(response.getEntity());

                JSONObject root = new JSONObject(response_str);
                // getJSONArray throws JSONException when "success" is missing or is not an array.
                JSONArray dataArray = root.getJSONArray("success");

                for (int i = 0; i < dataArray.length(); i++) {

                    JSONObject dataobj = dataArray.getJSONObject(i);

                    String f_name = handleNullString(dataobj.getString("F_name"));
                    String l_name = handleNullString(dataobj.getString("L_name"));
                            Name = f_name + " " + l_name;
                    // The short address label and M_address3 read the same key.
                    Tvaddress = dataobj.getString("M_address3");
                    City = dataobj.getString("City");

                    Postal =dataobj.getString("Postal_code");
                    Dob = dataobj.getString("Dob");
                    Wedding = dataobj.getString("Wedding");
                     Tvcall= dataobj.getString("Cell_phone");
                    Email = dataobj.getString("Email");
                    Member_id = dataobj.getString("Member_id");

                    Name_Spouse= dataobj.getString("Name_Spouse");
                    M_address1 = dataobj.getString("M_address1");
                    M_address2 = dataobj.getString("M_address2");
                     M_address3 = dataobj.getString("M_address3");

                }
                return true;
            } catch (ParseException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * M_address3 is the last field assigned in the loop, so it is non-null only if some record
         * finished every getString call.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            // No complete record was loaded
            if (Name == null || M_address3 == null) {
                dialog.dismiss();
                Toast.makeText(getApplicationContext(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();
                return;
            }
            // Called before the normalisation below, so the raw phone string is used as the image
            // name.
            fetchimg(Tvcall);
            // Each normalised value is written back, so the click handlers see "" rather than
            // "null". City is cleaned here, before the check below.
            Name = handlenull(name,Name.trim());
            City = handlenull(city,City.trim());
            Dob = handlenull(dob,Dob.trim());
            Wedding = handlenull(wedding,Wedding.trim());
            Postal = handlenull(postal,Postal.trim());
            Email = handlenull(email,Email.trim());
            Tvcall = handlenull(tvcall,Tvcall.trim());
            Tvaddress = handlenull(tvaddress,Tvaddress.trim());
            Member_id = handlenull(memberid,Member_id.trim());
            Name_Spouse =handlenull(spouse,Name_Spouse.trim());
            // The M_address fields are never passed through handlenull, so both "null" and blank
            // are tested. All four parts must be present for the full address; otherwise the view
            // is cleared.
            if(!M_address1.trim().equals("null") && !M_address2.trim().equals("null") && !M_address3.trim().equals("null") && !City.trim().equals("null") && !M_address1.trim().equals("") && !M_address2.trim().equals("") && !M_address3.trim().equals("") && !City.trim().equals("") )
            address.setText(M_address1+" "+M_address2+" "+M_address3+" "+City);
            else
                address.setText("");


            dialog.dismiss();
            // A false result can still follow a partly loaded record, which is shown with the
            // error toast.
            if (!result)
                Toast.makeText(getApplicationContext(), "Unable to fetch data from server", Toast.LENGTH_LONG).show();


        }

    }



}
