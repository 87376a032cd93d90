/*
 * Lets the user tick names from the "arrExceptUser" string array passed in the intent and add them
 * to the group named by "grpName". Each tap on the list rebuilds groupList2 from the ticked rows.
 * The add button then pushes one entry per ticked name under "Group Users"/<grpName> and returns
 * to GroupInfoPage with the same group name. Pressing back also goes to GroupInfoPage.
 */
package com.tallelin.lionsclub.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.tallelin.lionsclub.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class AddNewMembers extends AppCompatActivity {

    String grpName;
    String[]array;
    /**
     * Names ticked as of the last tap on the list. addMembers reads this list, and it is replaced
     * as a whole on every tap.
     */
    ArrayList<String> groupList2;
    ListView userlist;
    ArrayAdapter<String> adapter2;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_members);
        getSupportActionBar().hide();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference();
        userlist=findViewById(R.id.userlist);
        // getExtras() must be non-null and carry "grpName"; the value is the child key under
        // "Group Users" that addgrp writes to.
        grpName=getIntent().getExtras().getString("grpName");
        Log.w("grpNameaaaaaaaaa",grpName);
        array = getIntent().getExtras().getStringArray("arrExceptUser");
        groupList2 = new ArrayList<>();
        for(int i=0;i<array.length;i++){
            Log.w("aaaaaaaa",array[i]);
        }
        showList();

        userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                String value = (String) parent.getItemAtPosition(position);
                Log.w("Valueis",value);
                // Positions that were ticked and then unticked stay in the array with a false
                // value, hence the valueAt check. Example: tick rows 0 and 3, then untick 0, and
                // checked holds {0:false, 3:true}, so only the name at row 3 is selected.
                SparseBooleanArray checked = userlist.getCheckedItemPositions();
                ArrayList<String> selectedItems = new ArrayList<String>();
                for (int i = 0; i < checked.size(); i++) {
                    if (checked.valueAt(i)) {
                        String item = String.valueOf(userlist.getItemAtPosition(checked.keyAt(i)));
                        Log.w("xxxx", i+" "+item);
                        selectedItems.add(item);
                    }
                }

                String[] outputStrArr = new String[selectedItems.size()];
                // Cleared so groupList2 mirrors the current ticks rather than piling up names from
                // earlier taps.
                groupList2.clear();

                for (int i = 0; i < selectedItems.size(); i++) {
                    outputStrArr[i] = selectedItems.get(i);
                    Log.w("ItemFinalSelected",""+outputStrArr[i]);
                    groupList2.add(outputStrArr[i]);
                }


            }
        });
    }

    void showList(){
        try {
                adapter2 = new ArrayAdapter<String>(this,
                        R.layout.simple_list_item_multiple_choice, array);
                // String.compareTo is case-sensitive, so "Zoe" sorts before "adam" because
                // uppercase letters have lower code points.
                adapter2.sort(new Comparator<String>() {

                    @Override
                    public int compare(String s1, String s2) {
                        return s1.compareTo(s2);
                    }
                });
                // Multiple-choice mode is what makes getCheckedItemPositions in the click handler
                // track the ticks.
                userlist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                userlist.setAdapter(adapter2);
        } catch (Exception e) {
            // Any failure while building the adapter is only logged, and the list stays empty.
            Log.w("ChatchError", "Error in Add Members Adapter");
        }
    }

    public void addMembers(View v) {
        // One map is reused: each pass overwrites the "members" value before addgrp writes it.
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < groupList2.size(); i++) {
                map.put("members",  groupList2.get(i));
                Log.w("getItem2222", "" + groupList2.get(i));
                addgrp(map);
        }
        // Navigation does not wait for the pushes, whose results are only logged.
        Intent i=new Intent(AddNewMembers.this,GroupInfoPage.class);
        i.putExtra("grpName",grpName);
        startActivity(i);
        finish();
    }

    void addgrp(Map<String, String> map){
        // push() makes a new child key for each call, so every added name becomes its own entry,
        // and GroupInfoPage later deletes entries by that key.
        mDatabaseReference.child("Group Users").child(grpName).push().setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    Log.d("SendMessage", "sent");
                } else {
                    Log.d("SendMessage", "failed ");

                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() finishes this screen; GroupInfoPage is then reopened for the same
        // group.
        super.onBackPressed();
        Intent i=new Intent(AddNewMembers.this,GroupInfoPage.class);
        i.putExtra("grpName",grpName);
        startActivity(i);
        finish();
    }
}
