/*
 * Fetches and shows the signed-in member's profile. onCreate reads the contact from preferences
 * and calls getProfile when online; otherwise the checknet dialog waits for a connection and then
 * calls getProfile itself. getProfile posts the contact through the Retrofit service. On a status
 * "1" reply it fills each TextView through handlenull and loads, with Picasso, the photo named
 * after the contact. Every failure path only shows a toast and leaves the fields as they were.
 */
package com.tallelin.lionsclub;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.tallelin.lionsclub.Network.Apiclient;
import com.tallelin.lionsclub.getprofilepojo.GetProfileRequest;
import com.tallelin.lionsclub.getprofilepojo.GetProfileResponse;
import com.tallelin.lionsclub.getprofilepojo.UserProfileDataItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The signed-in member's own details, loaded through Apiclient with the "contact" saved in
 * "UserDetails". Edit opens UpdateProfile, which comes back here.
 */
public class MyProfile extends AppCompatActivity {
    TextView name, tvcontact, email, address, city, dob, wedding, spouse, memberid;
    ImageView profileImg;
    String contact;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        name = findViewById(R.id.name);
        tvcontact = findViewById(R.id.tvcontact);
        email = findViewById(R.id.email);
        address = findViewById(R.id.address);
        city = findViewById(R.id.city);
        dob = findViewById(R.id.dob);
        wedding = findViewById(R.id.wedding);
        spouse = findViewById(R.id.spouse);
        memberid = findViewById(R.id.memberid);
        profileImg = findViewById(R.id.profileImg);

        sp = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        // With no saved contact this is "", and both the request and the image URL (ending
        // "/.jpg") use the empty value.
        contact = sp.getString("contact", "");

        if (AppStatus.getInstance(this).isOnline()) {
            getProfile();
        } else {
            checknet();
        }
    }

    public void editProfile(View v) {
        startActivity(new Intent(MyProfile.this, UpdateProfile.class));
        // The screen is finished so it is not left below UpdateProfile.
        finish();
    }

    public void getProfile() {
        GetProfileRequest profileRequest = new GetProfileRequest();
        profileRequest.setContact(contact);

        Apiclient.getApiClient(this).getProfileDataNew(profileRequest).enqueue(new Callback<GetProfileResponse>() {

            @Override
            public void onResponse(Call<GetProfileResponse> call, retrofit2.Response<GetProfileResponse> response) {
                if (response.isSuccessful()) {
                    // Status is compared as the string "1"; any other status shows the server's
                    // msg text instead.
                    if (response.body().getStatus().equals("1")) {
                        List<UserProfileDataItem> getProfiledatapojo = response.body().getUserProfileData();
                        // Only the first profile item of the reply is shown.
                        UserProfileDataItem item = getProfiledatapojo.get(0);

                        // Each half is cleaned first, so a null first name and "Shah" give "" + "
                        // " + "Shah" = " Shah", which handlenull then trims to "Shah".
                        String fullName = handleNullString(item.getFName()) + " " + handleNullString(item.getLName());
                        handlenull(name, fullName);
                        handlenull(tvcontact, item.getCellPhone());
                        handlenull(email, item.getEmail());
                        handlenull(address, item.getMAddress1());
                        handlenull(city, item.getCity());
                        handlenull(dob, item.getDob());
                        handlenull(wedding, item.getWedding());
                        handlenull(spouse, item.getNameSpouse());
                        handlenull(memberid, item.getMemberId());

                        // The photo is requested only after a successful profile reply, and it
                        // uses the contact saved on the device, not the phone number in the reply.
                        fetchimg(contact);
                    } else {
                        Toast.makeText(MyProfile.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(MyProfile.this, "failed to fetch data", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetProfileResponse> call, Throwable t) {
                Toast.makeText(MyProfile.this, "Internet Connection Problem", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void fetchimg(String contact) {
        Log.e("tvcall", "" + contact);
        String fetchURL = "https://www.clubportal.example/LionsClub/Uploads/" + contact + ".jpg";

        // Both cache policies are off, so the picture is fetched afresh each time and a newly
        // uploaded photo shows; membersicon shows while loading, user_ac replaces it if the
        // download fails, and the result is scaled to 200 by 200 pixels.
        Picasso.get().load(fetchURL)
                .error(R.drawable.user_ac)
                .resize(200, 200)
                .placeholder(R.drawable.membersicon)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(profileImg);
    }

    // Shows " " for a missing, blank or "null" value
    void handlenull(TextView t, String val) {
        // For example, null or "null" become "" and are shown as " ", while " Pune " is shown as
        // "Pune".
        val = handleNullString(val);
        if (val.trim().equals("")) {
            t.setText(" ");
        } else {
            t.setText(val.trim());
        }
    }

    /**
     * Unlike BoardMembers.handleNullString, this one accepts null, returns "" rather than " ", and
     * trims any other value.
     */
    String handleNullString(String val) {
        if (val == null || val.trim().equals("null")) {
            return "";
        }
        return val.trim();
    }

    public void checknet() {
        new AlertDialog.Builder(MyProfile.this)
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
                        if (AppStatus.getInstance(MyProfile.this).isOnline()) {
                            // Retrying here loads the profile at once, since onCreate skipped
                            // getProfile while offline.
                            getProfile();
                            Toast.makeText(MyProfile.this, "You are connected !!!", Toast.LENGTH_SHORT).show();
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
        // Back always restarts MainActivity rather than returning to the previous screen.
        startActivity(new Intent(MyProfile.this, MainActivity.class));
        finish();
    }
}
