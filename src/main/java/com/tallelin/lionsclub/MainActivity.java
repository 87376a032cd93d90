/*
 * Home screen. Each image button opens another screen and finishes this one, and the info button
 * first asks the server whether the stored mobile number belongs to a board member. On API 23 and
 * above, onCreate returns early until READ_EXTERNAL_STORAGE is granted; onRequestPermissionsResult
 * then recreates the activity so the listeners get attached. checkBoardMember writes "OK" or "NO"
 * to the "boardmember" preferences, which EventsActivity reads when it starts. The logout menu
 * item clears stored user data and returns to Verification_Page.
 */
package com.tallelin.lionsclub;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;
import com.tallelin.lionsclub.Todays_Birthday1.Todays_Birthday1;
import com.varunest.sparkbutton.SparkButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;

public class MainActivity extends AppCompatActivity implements AnimationListener, BaseSliderView.OnSliderClickListener, ViewPagerEx.OnPageChangeListener {
    ImageView events_button,chat_button,info_button,profile_button,boardMembers_button,facebook_button;
    Animation animFadein;
    String imageurl;
    /**
     * contact ends up holding the contact from the last entry of the board-member response.
     * mobileno is the user's own number from preferences, or empty if none is stored.
     */
    String contact="",mobileno="";
    private SharedPreferences sp;
    private FirebaseAuth mAuth;
    private FirebaseUser currentuser;
    private DatabaseReference UserReference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        facebook_button=findViewById(R.id.facebook_button);
        events_button=findViewById(R.id.events_button);
        chat_button=findViewById(R.id.chat_button);
        info_button=findViewById(R.id.info_button);
        profile_button=findViewById(R.id.profile_button);
        boardMembers_button=findViewById(R.id.boardMembers_button);

        // This local sp shadows the field of the same name, which is left unset. An empty mobileno
        // is still sent in the board-member query.
        SharedPreferences sp= getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        mobileno=sp.getString("contact","");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(ActivityCompat.checkSelfPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED){
                // Returning here leaves every button without a listener and skips the offline
                // check. After a grant, onRequestPermissionsResult recreates the activity, and
                // this method then runs to the end.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},100);
                return;
            }
        }


        SparkButton btn2 = findViewById(R.id.star_button2);
        btn2.playAnimation();

        facebook_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // facebook_button leads to MemberPage.
                Intent intent =new Intent(MainActivity.this,MemberPage.class);
                startActivity(intent);
                finish();
            }
        });
        info_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkBoardMember();
            }
        });
        events_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // events_button leads to Todays_Birthday1, not EventsActivity. EventsActivity is
                // reached through info_button via checkBoardMember, or through eventClk.
                Intent intent =new Intent(MainActivity.this,Todays_Birthday1.class);
                startActivity(intent);
                finish();
            }
        });
        chat_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // chat_button leads to Notices.
                Intent intent =new Intent(MainActivity.this,Notices.class);
                startActivity(intent);
                finish();
            }
        });

        profile_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent =new Intent(MainActivity.this,MyProfile.class);
                startActivity(intent);
                finish();
            }
        });
        boardMembers_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(MainActivity.this,BoardMembers.class);
                startActivity(intent);
                finish();
            }
        });
        // Runs after the listeners are set. Unlike the EventsActivity version, the dialog here
        // only re-checks connectivity and starts no load.
        if(!AppStatus.getInstance(MainActivity.this).isOnline()) {
            checknet();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.logout, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_logout) {
            // commit writes the cleared "modifiedVersion" preferences synchronously, while apply
            // writes "UserDetails" in the background. Putting a null string removes the "email"
            // key, just as the clear before it does.
            SharedPreferences.Editor editor = getSharedPreferences("modifiedVersion", MODE_PRIVATE).edit();
            editor.clear();
            editor.commit();

            SharedPreferences.Editor editor1 = getSharedPreferences("UserDetails", MODE_PRIVATE).edit();
            editor1.clear();
            editor1.putString("email",null);
            editor1.apply();

            // Verification_Page is started and this screen finishes, so Back does not return here.
            startActivity(new Intent(getApplicationContext(),Verification_Page.class));
            finish();
        }
        // Returns the superclass result for every item, including a handled logout.
        return super.onOptionsItemSelected(item);
    }



    /*------------------------------------Check Board Member--------------------------------------------*/
    private void checkBoardMember() {
        // Asks the server whether mobileno is a board member and opens EventsActivity once the
        // server answers. The number is appended to the query string unencoded. The trimmed body
        // "fail" shows a retry dialog. A body containing "success" is parsed and compared. A body
        // containing "Record is not available" marks the user as not a member. Anything else shows
        // a connection toast.
        StringRequest request=new StringRequest(StringRequest.Method.GET, "https://www.clubserver.example/LionsClub/checkboardmembers.php?mobile="+mobileno, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                if (response.trim().equals("fail")) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Failed")
                            .setMessage( "Please Try Again" )
                            .setPositiveButton(android.R.string.yes, null)
                            .create().show();

                } else if(response.trim().contains("success")) {

                    JSONArray jArray = null;
                    try {
                        // Only the last entry's contact is kept, so with several entries the final
                        // one decides. Example: contacts X then Y give "OK" when mobileno is Y,
                        // but "NO" when mobileno is X.
                        jArray = new JSONObject(response.trim()).getJSONArray("success");
                        for (int j = 0; j < jArray.length(); j++) {
                            JSONObject object = jArray.getJSONObject(j);
                            contact = object.getString("contact").trim();
                        }
                        // Members and non-members both open EventsActivity. Only the stored flag
                        // differs, and it gates status-1 images there.
                        if (contact.equals(mobileno)) {
                            SharedPreferences.Editor editor = getSharedPreferences("boardmember", MODE_PRIVATE).edit();
                            // clear() drops every other key in "boardmember" before the flag is
                            // written.
                            editor.clear();
                            editor.putString("Member", "OK");
                            editor.apply();
                            Intent intent = new Intent(MainActivity.this, EventsActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            SharedPreferences.Editor editor = getSharedPreferences("boardmember", MODE_PRIVATE).edit();
                            editor.clear();
                            editor.putString("Member", "NO");
                            editor.apply();
                            Intent intent = new Intent(MainActivity.this, EventsActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        // On malformed JSON nothing is stored and the user stays on this screen.
                        e.printStackTrace();
                    }
                } else if(response.contains("Record is not available")){
                    SharedPreferences.Editor editor = getSharedPreferences("boardmember", MODE_PRIVATE).edit();
                    editor.clear();
                    editor.putString("Member", "NO");
                    editor.apply();
                    Intent intent = new Intent(MainActivity.this, EventsActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(MainActivity.this,"Internet Connection Failed", Toast.LENGTH_SHORT).show();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this,"Internet Connection Failed", Toast.LENGTH_SHORT).show();
            }
        })
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // No extra parameters are supplied; the mobile number travels only in the URL.
                Map<String,String> map=new HashMap<>();
                return map;
            }
        };
        // A fresh queue is built for each check and stopped once this request finishes, so its
        // dispatcher threads do not outlive the request.
        RequestQueue requestQueue= Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<String>() {
            @Override
            public void onRequestFinished(Request<String> finished) {
                requestQueue.stop();
            }
        });
        requestQueue.add(request);
    }

    /**
     * Shows a non-cancelable dialog that loops until the device is online or the user exits.
     * Reconnecting only shows a toast.
     */
    public void checknet() {
        new AlertDialog.Builder(MainActivity.this)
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
                        if(AppStatus.getInstance(MainActivity.this).isOnline()){
                            Toast.makeText(MainActivity.this,"You are connected !!!",Toast.LENGTH_SHORT).show();
                        }
                        else
                            checknet();
                    }
                }).create().show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 100 with a grant recreates the activity, rerunning onCreate past the
        // permission check. A denial leaves the screen without click listeners.
        if (requestCode==100 && grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
            recreate();
        }
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {

    }
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onAnimationCompleted(int loopNumber) {
        // Opens MemberPage when a GIF animation loop completes. Unlike the button handlers, it
        // does not finish this screen.
        Intent intent =new Intent(MainActivity.this,MemberPage.class);
        startActivity(intent);
    }
    /**
     * The Clk methods take a single View, matching the signature of layout click handlers. Each
     * one that starts a screen then finishes this one.
     */
    public void boardMemberClk(View view){
        Intent intent =new Intent(MainActivity.this,BoardMembers.class);
        startActivity(intent);
        finish();
    }
    public void profileClk(View view){
        Intent intent =new Intent(MainActivity.this,MyProfile.class);
        startActivity(intent);
        finish();
    }
    public void MemberClk(View view){
    }
    public void membersClk(View view){
        Intent intent =new Intent(MainActivity.this,MemberPage.class);
        startActivity(intent);
        finish();
    }
    public void eventClk(View view){
        // Opens EventsActivity without calling checkBoardMember, so that screen uses whatever
        // "boardmember" flag was stored last, or none.
        Intent intent =new Intent(MainActivity.this,EventsActivity.class);
        startActivity(intent);
        finish();
    }
    public void BAClk(View view){
        Intent intent =new Intent(MainActivity.this,Todays_Birthday1.class);
        startActivity(intent);
        finish();
    }
    public void chatClk(View view){
        Intent intent =new Intent(MainActivity.this,Notices.class);
        startActivity(intent);
        finish();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
