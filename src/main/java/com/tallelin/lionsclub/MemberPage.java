/*
 * Shows every member fetched from the backend in a searchable list and opens a profile when a row
 * is tapped. onCreate asks for call permission, then either starts ViewBasic or, when offline,
 * shows the checknet dialog, which can retry. ViewBasic downloads JSON on a worker thread, builds
 * MemberActor records into memberList and a MemberActorAdapter, and attaches that adapter when it
 * finishes. The search box filters through that adapter, which only exists after a successful
 * load. showBox and askPermission handle dialing the number held in ContactNumber.
 */
package com.tallelin.lionsclub;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.varunest.sparkbutton.SparkButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class MemberPage extends AppCompatActivity {
    ListView userlistview;
    ArrayList<MemberActor>  userList;
    MemberActor member;
    MemberActorAdapter adapter;
    EditText edsearch;
    String type;
    String URL ;
    List<String> namearray = new ArrayList<String>();
    List<String> idarray = new ArrayList<String>();
    /**
     * Filled by ViewBasic; the adapter is built over this list, so its contents are what the
     * ListView shows.
     */
    ArrayList<MemberActor>  memberList = new ArrayList<MemberActor>();
    Spinner spinnsearch;
    /**
     * Number shown and dialed by the Call button in showBox.
     */
    String ContactNumber="";
    ProgressBar progressBar;

    /**
     * email is overwritten by ViewBasic for every parsed record, so after a load it holds the last
     * record's value.
     */
    String contact1= "",email="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_page);

        userlistview = findViewById(R.id.listView);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);

        userList = new ArrayList<MemberActor>();

        edsearch = findViewById(R.id.edsearch);
        // Asked up front so that a later Call from showBox can dial without a new prompt.
        askPermission();
        // The list loads only when online; otherwise the checknet dialog stays up until a retry
        // succeeds or the user exits.
        if (AppStatus.getInstance(this).isOnline()) {
            try {
                new ViewBasic().execute("https://www.app-backend.example/LionsClub/lodgeallmembers.php");
            }catch (Exception e){
                Log.w("catchError", "Exception in lodgeallmembers url");
            }
        }else {
            checknet();
        }


        userlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

                try {
                    Log.w( "itemfrom",parent.getItemAtPosition(position) + "");

                    // The star is animated and checked first; the profile opens 1000 ms later,
                    // after the animation has started.
                    SparkButton sparkButton = view.findViewById(R.id.star_button2);
                    sparkButton.playAnimation();
                    sparkButton.setChecked(true);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The item is looked up again by the same position when the delayed
                            // task runs.
                            MemberActor selectedMember = (MemberActor) userlistview.getItemAtPosition(position);
                            String id = selectedMember.getId();
                            Log.w("idd", id);

                            // ViewBasic turns a missing id into "", so such records open nothing;
                            // only records with an id pass their email to Profile.
                            if(!id.equals("null") && !id.trim().equals("")){
                                Intent intent = new Intent(MemberPage.this, Profile.class);
                                intent.putExtra("email",selectedMember.getEmail());
                                startActivity(intent);
                            }
                        }
                    }, 1000);

                }catch (Exception e){}


            }

        });



        edsearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Each keystroke refilters: Filter runs the match on a worker thread and
                    // publishes the result on the UI thread. Until the first load finishes adapter
                    // is null, and the catch logs that.
                    adapter.getFilter().filter(s.toString());

                }catch (Exception e){
                    Log.w("CatchError", "Error in calling adapter");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public void checknet(){
       // The dialog can't be cancelled, so the user must choose. EXIT finishes the activity. Yes
       // rechecks the connection and either starts the load with a toast or opens this dialog
       // again, repeating until the device is online.
       new AlertDialog.Builder(MemberPage.this).setTitle("Your Data Is Offline").setMessage("Turn On data Or Wi-fi From Setting").setCancelable(false)

               .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) {
                       finish();

                   }
                })
               .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which)
                   {
                       if (AppStatus.getInstance(MemberPage.this).isOnline()) {
                           try {
                               new ViewBasic().execute("https://www.app-backend.example/LionsClub/lodgeallmembers.php");

                           } catch (Exception e) {
                               Log.w("catchError", "Exception in lodgeallmembers url");
                           }
                           Toast.makeText(MemberPage.this, "You are connected !!!", Toast.LENGTH_SHORT).show();
                       }
                       else{
                           checknet();

                       }

                   }
               })
               .create()
               .show();


    }

    /**
     * Turns the text "null" or a blank string into ""; any other value comes back unchanged and
     * untrimmed, so " null " gives "" but " Bob " stays " Bob ". The input must be non-null, since
     * trim is called on it.
     */
    String handleNullString(String strForNullcheck){

        if(strForNullcheck.trim().equals("null")) {

            strForNullcheck = "";
        }
        else if (strForNullcheck.trim().equals("")){
            strForNullcheck = "";
        }
        return strForNullcheck;

    }
    /**
     * A message equal to exactly "Number Is Not Available" is shown as is, with only Cancel. Any
     * other message text is replaced by ContactNumber and a Call button.
     */
    void showBox(String title,String message) {


        android.app.AlertDialog.Builder builderSingle = new android.app.AlertDialog.Builder(MemberPage.this);
        builderSingle.setTitle(title);
        builderSingle.setCancelable(true);

        if(message.equals("Number Is Not Available")) {
            builderSingle.setMessage(message);
        }
        else{

            builderSingle.setMessage("Contact No. :" +ContactNumber);
            builderSingle.setNegativeButton("Call", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent call = new Intent(Intent.ACTION_CALL);
                    call.setData(Uri.parse("tel:"+ContactNumber.trim()));
                    // If CALL_PHONE is not granted when Call is tapped, the call is dropped and
                    // the permission is requested; the user must tap Call again after granting it.
                    if (ActivityCompat.checkSelfPermission(MemberPage.this,
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        askPermission();
                        return;
                    }
                    startActivity(call);
                }
            });

        }


        builderSingle.setPositiveButton("Cancel", null);
        builderSingle.show();

    }

    public void askPermission(){
        // Runtime permission requests exist only from API 23 (M); older versions grant CALL_PHONE
        // at install. 2222 is the request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(MemberPage.this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        2222);
            }
        }
    }

    /**
     * Loads all members. onPreExecute and onPostExecute run on the UI thread and doInBackground on
     * a worker thread, which returns true only for an HTTP 200 response whose JSON parses.
     */
    class ViewBasic extends AsyncTask<String,Void,Boolean>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Emptied on the UI thread before the request starts, so old results are not kept.
            memberList.clear();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {

            String url = params[0];


            try {
                HttpGet httpGet = new HttpGet(url);

                HttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpGet);

                int responseStatusCode = httpResponse.getStatusLine().getStatusCode();

                // Assigned before the status check, so a non-200 response leaves memberList empty.
                memberList = new ArrayList<MemberActor>();
                if (responseStatusCode == HttpStatus.SC_OK) {

                    String response = EntityUtils.toString(httpResponse.getEntity());
                    httpClient.getConnectionManager().shutdown();
                    JSONObject responseObject = new JSONObject(response);

                    // The response must be a JSON object holding a "success" array. A missing key,
                    // or any missing field read below, raises JSONException and the task returns
                    // false.
                    JSONArray responseArray = responseObject.getJSONArray("success");


                    for (int i =0; i < responseArray.length(); i++){
                        JSONObject dataObject = responseArray.getJSONObject(i);

                        String Cell_phone = dataObject.getString("Cell_phone").trim();
                        String Prefix = dataObject.getString("Prefix").trim();
                        String F_name = dataObject.getString("F_name").trim();
                        String L_name = dataObject.getString("L_name").trim();
                        String Dob = dataObject.getString("Dob").trim();
                        String M_address3 = dataObject.getString("M_address3").trim();
                        String City = dataObject.getString("City").trim();
                        String Wedding = dataObject.getString("Wedding").trim();
                        email = dataObject.getString("Email").trim();
                        String id = dataObject.getString("id").trim();
                        String Member_id = dataObject.getString("Member_id").trim();

                        // Each field that is blank or the literal "null" becomes a single space,
                        // which the later trim turns into "", so MemberActor never receives "null"
                        // text from these fields.
                        if(M_address3.trim().equals("")|| M_address3 == null || M_address3.equals("null")){
                            M_address3 = " ";
                        }if(City.trim().equals("")|| City == null || City.equals("null")){
                            City = " ";
                        }
                        // The address joins both parts: "" and "Pune" give " " + " " + "Pune",
                        // which trims to "Pune". When both are empty the joined "   " is blank,
                        // becomes " " below, and reaches MemberActor as "".
                        String address = M_address3 + " " +City;
                        if(Cell_phone.trim().equals("")|| Cell_phone == null || Cell_phone.equals("null")){
                            Cell_phone = " ";
                        }if(Prefix.trim().equals("")|| Prefix == null || Prefix.equals("null")){
                            Prefix = " ";
                        }if(F_name.trim().equals("")|| F_name == null || F_name.equals("null")){
                            F_name = " ";
                        }
                        if(L_name.trim().equals("")|| L_name == null || L_name.equals("null")){
                            L_name = " ";
                        }
                        if(Dob.trim().equals("")|| Dob == null || Dob.equals("null")){
                            Dob = " ";
                        }
                        if(address.trim().equals("")|| address == null || address.equals("null")){
                            address = " ";
                        }
                        if(Wedding.trim().equals("")|| Wedding == null || Wedding.equals("null")){
                            Wedding = " ";
                        }
                        if(email.trim().equals("")|| email == null || email.equals("null")){
                            email = " ";
                        }
                        if(id.trim().equals("")|| id == null || id.equals("null")){
                            id = " ";
                        }
                        if(Member_id.trim().equals("")|| Member_id == null || Member_id.equals("null")){
                            Member_id = " ";
                        }

                        try {

                            // The name is the first and last names joined by a space, so an empty
                            // last name leaves a trailing space, as in "Ann ".
                            member = new MemberActor(F_name.trim()+" "+ L_name.trim(),Cell_phone.trim(), Prefix.trim(), Dob.trim() ,address.trim(),Wedding.trim(),email.trim() ,id.trim() ,Member_id.trim());


                            memberList.add(member);

                            // The adapter is rebuilt after each record; only the one made after
                            // the last record is kept, and it snapshots the complete list for
                            // filtering.
                            adapter = new MemberActorAdapter(MemberPage.this, R.layout.row2, memberList);
                            adapter.notifyDataSetChanged();
                        }catch (Exception e){
                            Log.w("CatchError", "Error in adapter");
                        }


                    }

                    return true;

                }

            }catch (ParseException e) {
                e.printStackTrace();
            }catch (IOException e) {
                e.printStackTrace();
            }catch (JSONException e) {
                e.printStackTrace();
            }


            // Reached on a non-200 status or on any caught parse, IO or JSON error.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {


            progressBar.setVisibility(View.INVISIBLE);
            // false shows a toast; true attaches the adapter built in the loop. If the success
            // array is empty no adapter was built, and the catch below handles the error that
            // follows.
            if(!result){
                Toast.makeText(MemberPage.this, "Details Not Found", Toast.LENGTH_SHORT).show();
            }else if(result){
                try {
                    adapter.notifyDataSetChanged();
                    userlistview.setAdapter(adapter);
                }catch (Exception e){
                    Log.w("ChatchError", "Error in Member Adapter Adapter");
                }
            }
        }


    }
    @Override
    public void onBackPressed() {
        // Back opens a new MainActivity and closes this screen, rather than only closing it.
        super.onBackPressed();
        startActivity(new Intent(MemberPage.this, MainActivity.class));

        finish();
    }
}
