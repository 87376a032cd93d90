/*
 * Lists the names and contact numbers passed in the launching intent's extras as the string arrays
 * "nameArr" and "contactArr". Tapping a row opens a dialog whose Call button dials the row's
 * number through ACTION_CALL once CALL_PHONE is granted. The permission is requested when the
 * screen opens and again whenever a call is attempted without it.
 */
package com.tallelin.lionsclub.birthday_notf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.tallelin.lionsclub.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Display_Birthday extends AppCompatActivity {
    String[] nameArr, contactArr;
    private SharedPreferences sp;
    private String birthdayname, contact;

    LinearLayout linearnotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays__birthday);

        // The extras must be present and hold both arrays, and contactArr needs at least as many
        // entries as nameArr, because each row reads both arrays at the same index.
        Bundle b = getIntent().getExtras();
        nameArr = b.getStringArray("nameArr");
        contactArr = b.getStringArray("contactArr");

        for (int i = 0; i < nameArr.length; i++) {
            Log.w("aaaaaaaa", nameArr[i]);
        }

        for (int i = 0; i < contactArr.length; i++) {
            Log.w("bbbbbbbb", contactArr[i]);
        }

        List<Map<String, String>> aList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < nameArr.length; i++) {
            Map<String, String> hm = new HashMap<String, String>();
            hm.put("name", nameArr[i]);
            hm.put("contact", contactArr[i]);
            aList.add(hm);
        }

        // Each map becomes one row of layout row22, with "name" shown in tvLodgeName and "contact"
        // in tvLodgeNo.
        SimpleAdapter adapter = new SimpleAdapter(Display_Birthday.this, aList, R.layout.row22,
                new String[]{"name", "contact"},
                new int[]{R.id.tvLodgeName, R.id.tvLodgeNo});

        ListView lvMembers = findViewById(R.id.listViewExample);
        lvMembers.setAdapter(adapter);

        lvMembers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // Rows were added in array order, so the clicked position is also the index into
                // contactArr.
                showBox("Call :", contactArr[pos].trim());
            }
        });

        askPermission();
        linearnotification = findViewById(R.id.linearnotification);
        linearnotification.setVisibility(View.VISIBLE);

    }


    void showBox(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(Display_Birthday.this);
        builder.setTitle(title);
        builder.setCancelable(true);
        // The exact text "Number Is Not Available" gets a dialog with only Cancel; any other
        // message gets a Call button that dials it.
        if (message.equals("Number Is Not Available")) {
            builder.setMessage(message);
        } else {
            builder.setMessage("Contact No. :" + message.trim());
            builder.setNegativeButton("Call", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + message.trim()));
                    // Without CALL_PHONE the call is not started; the permission is requested
                    // instead, and the user must tap Call again after granting it.
                    if (ActivityCompat.checkSelfPermission(Display_Birthday.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        askPermission();
                        return;
                    }
                    startActivity(intent);
                }
            });
        }
        builder.setPositiveButton("Cancel", null);
        builder.show();
    }

    /**
     * Dials the given number directly, with the same permission check as the dialog's Call button.
     */
    public void call(String s1) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + s1.trim()));
        if (ActivityCompat.checkSelfPermission(Display_Birthday.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            askPermission();
            return;
        }
        startActivity(intent);
    }

    public void askPermission() {
        // The runtime request applies only from API 23 on; on earlier versions the manifest grant
        // covers CALL_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(Display_Birthday.this, Manifest.permission.CALL_PHONE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(Display_Birthday.this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        2222);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
