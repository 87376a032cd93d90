/*
 * Creates a group from a typed name and a set of ticked users. A live listener on "Users" fills a
 * multiple-choice list with every user name except the current user's, which comes from the
 * "UserDetails" preferences. Each tap copies the ticked names into outputList2. addgrp validates
 * the name and writes one pushed entry per member under "Group Users"/<title-cased name>. A group
 * exists only through these member entries, and the listener is removed in onDestroy.
 */
package com.tallelin.lionsclub.groupchat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tallelin.lionsclub.ChatMainActivityPage;
import com.tallelin.lionsclub.R;
import com.tallelin.lionsclub.helper.Capitalise;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class CreateGroup extends AppCompatActivity {
    ListView userlist;
    EditText edGroup;
    /**
     * Names ticked as of the last tap on the list; addgrp writes one entry for each of them.
     */
    ArrayList<String> outputList2;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference;
    ArrayList dataModels;
    /**
     * Holds the actors built from the "Users" snapshot; the contains check on it decides whether a
     * name is added to groupList2.
     */
    ArrayList<Group2ListActor> groupList;
    Group2ListActorAdapter adapter;
    ArrayList<String> groupList2;
    /**
     * Current user's name, which is excluded from the list and written as the first member; it is
     * null if the preference is unset.
     */
    String Name;
    ArrayAdapter<String> adapter2;
    String token,grpName;
    ProgressBar progressBar;
    ValueEventListener usersListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group);
        SharedPreferences UserDetails = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        dataModels = new ArrayList<>();
        Name = UserDetails.getString("name", null);
        SharedPreferences session = getSharedPreferences("token", Context.MODE_PRIVATE);
        token = session.getString("token", null);
        groupList = new ArrayList<>();
        grpName="";
        progressBar=findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        groupList2 = new ArrayList<>();
        getSupportActionBar().hide();
        outputList2=new ArrayList<>();

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference();
        edGroup=findViewById(R.id.edGroup);

        userlist=findViewById(R.id.userlist);
        getGroupList();

        userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Unticked rows stay in the array with a false value, so only true entries are
                // collected.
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
                // Cleared so outputList2 reflects only the current ticks.
                outputList2.clear();

                for (int i = 0; i < selectedItems.size(); i++) {
                    outputStrArr[i] = selectedItems.get(i);
                    Log.w("getItem2222",""+outputStrArr[i]);
                    outputList2.add(outputStrArr[i]);
                }


            }
        });
    }

    public void addGroupMember(Map<String, String> map){
         // The field is re-read on every call, so each member write in addgrp uses the current
         // text. The checks in addgrp run on the raw text, not on this trimmed and title-cased
         // key.
         grpName = edGroup.getText().toString().trim();
        String GroupN = Capitalise.toTitleCase(grpName);
        // Each push creates its own child key, so repeated calls add separate member entries under
        // the same group node.
        mDatabaseReference.child("Group Users").child(GroupN).push().setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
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

    void getGroupList(){
        // Live listener until onDestroy: it reruns on every change under "Users" and rebuilds the
        // list and its adapter each time.
        usersListener = mDatabaseReference.child("Users").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Both lists are emptied first because the listener reruns with the full "Users"
                // snapshot on every change.
                groupList.clear();
                groupList2.clear();
                progressBar.setVisibility(View.VISIBLE);
                System.out.println(snapshot.getValue());
                for (DataSnapshot postSnapshot: snapshot.getChildren()) {
                    Log.e("dd","======="+ postSnapshot.child("name").getValue());
                    Group2ListActor actor= new Group2ListActor() ;
                    actor.setGroupName(postSnapshot.child("name").getValue()+"");
                    // the current user is left out of the selectable members
                    if(!postSnapshot.child("name").getValue().toString().equalsIgnoreCase(Name)){
                        if(!groupList.contains(actor)){
                            groupList.add(actor);
                            groupList2.add(postSnapshot.child("name").getValue().toString());
                        }
                        Log.w("data111", "" + postSnapshot.child("name").getValue());
                    }
                }

                // A new adapter is built over groupList2 on each change.
                adapter2 = new ArrayAdapter<String>(CreateGroup.this,
                        R.layout.simple_list_item_multiple_choice, groupList2);
                // The sort is case-sensitive, so uppercase initials come before lowercase ones.
                adapter2.sort(new Comparator<String>() {

                    @Override
                    public int compare(String s1, String s2) {
                        return s1.compareTo(s2);
                    }
                });
                userlist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                userlist.setAdapter(adapter2);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(CreateGroup.this,ChatMainActivityPage.class));
       finish();
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener so later "Users" changes no longer reach this closed screen's
        // views.
        mDatabaseReference.child("Users").removeEventListener(usersListener);
        super.onDestroy();
    }
    /**
     * A blank group name, a name with a character the database keys may not hold (. # $ [ ]) or
     * an empty selection only shows a toast, and nothing is written.
     * Otherwise the current user is written first, then each ticked user, and the screen closes
     * without waiting for the writes.
     */
    public void addgrp(View v) {
        // One map is reused for every write; "members" is overwritten before each addGroupMember
        // call.
        Map<String, String> map = new HashMap<String, String>();
        if(edGroup.getText().toString().trim().equals("")){
            Toast.makeText(this, "Please Enter Group Name", Toast.LENGTH_SHORT).show();
        }else if(edGroup.getText().toString().matches("(?s).*[.#$\\[\\]].*")){
            Toast.makeText(this, "Group Name Must Not Contain . # $ [ ]", Toast.LENGTH_SHORT).show();
        }else{
            // Only a selection of at least one other user leads to a write; the creator is never
            // written alone.
            if (outputList2.size() != 0) {
                // The creator's own entry goes first, so the group includes them.
                map.put("members",  Name);
                addGroupMember(map);

                for (int i = 0; i < outputList2.size(); i++) {
                        map.put("members",  outputList2.get(i));
                        Log.w("getItem2222", "" + outputList2.get(i));
                        addGroupMember(map);
                }

                // The screen closes without waiting for the writes, whose results are only logged.
                startActivity(new Intent(CreateGroup.this, ChatMainActivityPage.class));
                finish();
            } else {
                Toast.makeText(this, "No Members In List Available", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
