/*
 * Shows the members of one group, whose name comes from the intent, and lets the user remove other
 * members or go on to add new ones. One live listener on "Group Users"/<grpName> fills the member
 * list along with each entry's push key. A second live listener on "Users" collects every user
 * name. Both call getexeptUserList, which puts the names found in exactly one of the two lists
 * into exceptArr, and addMembers hands exceptArr to AddNewMembers once both listeners have fired.
 * The two listeners are removed in onDestroy.
 */
package com.tallelin.lionsclub.groupchat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tallelin.lionsclub.R;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoPage extends AppCompatActivity {

    String grpName,Name;
    /**
     * Names found in exactly one of allUserList and groupUserList; recomputed by getexeptUserList.
     */
    ArrayList<String> exeptUserArray;
    ArrayList<String> allUserList;
    ArrayList<String> groupUserList;
    ArrayList<String> groupList2;
    ArrayList<GroupListActor> groupList;
    GroupListActorAdapter adapter;
    ArrayAdapter<String> adapter2;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference;
    private DatabaseReference mDatabase;
    String[] exceptArr;
    ListView userlist;
    ValueEventListener groupListener, usersListener;
    /**
     * Each flag is set on its listener's first callback and never reset; addMembers requires both.
     */
    boolean groupLoaded, usersLoaded;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_info_page);
        allUserList = new ArrayList<>();
        grpName=getIntent().getExtras().getString("grpName");
        userlist=findViewById(R.id.userlist);
        SharedPreferences UserDetails = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        getSupportActionBar().hide();
        Name = UserDetails.getString("name",null);
        groupList = new ArrayList<>();
        groupUserList = new ArrayList<>();
        groupList2 = new ArrayList<>();
        exeptUserArray = new ArrayList<>();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference();
        // Both listeners are live and fire independently until onDestroy; each rebuilds exceptArr,
        // which addMembers hands on once both have fired.
        getGroupUserList();
        getAllUserList();
        userlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows are GroupListActor items, because the adapter is built over groupList, and
                // each carries the push key of its member entry.
                GroupListActor member = (GroupListActor) userlist.getItemAtPosition(i);
                String userName = member.getGroupName();
                String key = member.getKey();

                // The name is compared without regard to case, so the current user cannot remove
                // their own entry.
                if (!userName.equalsIgnoreCase(Name)) {
                    showAlert(userName,key);
                } else {
                    Toast.makeText(GroupInfoPage.this, "Can't Be Deleted", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void getexeptUserList() {
        Log.w("yes","");
        exeptUserArray.clear();
        // users that are in exactly one of the two lists
        List<String> usersInOne = new ArrayList<>(allUserList);
        usersInOne.addAll(groupUserList);

        List<String> usersInBoth = new ArrayList<>(allUserList);
        usersInBoth.retainAll(groupUserList);

        // removeAll drops every occurrence. Example: all users [A,B,C] and group [A,B] give
        // usersInOne [A,B,C,A,B] and usersInBoth [A,B], so the result is [C]. Matching is exact:
        // names in "Users" are trimmed but group entries are not, so "A " in the group and "A" in
        // Users both stay in the result.
        usersInOne.removeAll(usersInBoth);
        for (String sList : usersInOne) {
            exeptUserArray.add(sList);
        }

        // The array is rebuilt at the current size on each call, so addMembers always passes the
        // latest result.
        exceptArr = new String[exeptUserArray.size()];
        for(int a=0;a<exeptUserArray.size();a++){
            Log.w("exeptUserArray",""+exeptUserArray.get(a));
            exceptArr[a]=exeptUserArray.get(a);
            Log.w("exceptArr",""+exceptArr[a]);
        }

    }

    private void showAlert(final String UserName, final String key){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Remove "+UserName+" ?");
        alert.setMessage("Are you sure want to remove "+UserName +" ?");
        // The button labelled "NO" only closes the dialog; the one labelled "YES" performs the
        // delete.
        alert.setPositiveButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        alert.setNegativeButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {

                DatabaseReference mRootRef = FirebaseDatabase.getInstance().getReference().getRoot();
                // The key is the member entry's push key, so only that single entry is deleted,
                // not other entries with the same name.
                DatabaseReference query = mRootRef.child("Group Users").child(grpName).child(key);
                query.removeValue();
                // The list itself refreshes when the group listener sees the deletion; the toast
                // shows without waiting for the delete to finish.
                adapter.setNotifyOnChange(true);
                Toast.makeText(GroupInfoPage.this, UserName +" Has Been Removed.", Toast.LENGTH_SHORT).show();
            }
        });
        alert.show();
    }
    private void getGroupUserList() {

        groupList.clear();
        groupUserList.clear();
        groupList2.clear();
        groupListener = mDatabaseReference.child("Group Users").child(grpName).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Marks the member list as loaded even when the group has no entries.
                groupLoaded = true;
                groupList.clear();
                groupList2.clear();
                groupUserList.clear();
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    String name = (String) postSnapshot.child("members").getValue();

                    Log.w("postSnapshot", ""+postSnapshot.getKey());
                    GroupListActor actor = new GroupListActor();
                    actor.setGroupName(postSnapshot.child("members").getValue() + "");
                    actor.setKey(postSnapshot.getKey());
                    groupList.add(actor);
                    groupList2.add(postSnapshot.child("members").getValue().toString());
                    groupUserList.add(postSnapshot.child("members").getValue().toString());
                    Log.w("data111", "" + postSnapshot.child("members").getValue());
                    try {
                        // Built inside the loop, so n entries create n adapters; the last one,
                        // over the complete groupList, is the one left shown.
                        adapter = new GroupListActorAdapter(GroupInfoPage.this, R.layout.grouplist, groupList);
                        userlist.setAdapter(adapter);
                        adapter.setNotifyOnChange(true);
                    } catch (Exception e) {
                        Log.w("ChatchError", "Error in group info Adapter");
                    }
                }
                // with no entries left the loop sets no adapter, and the shown one holds the emptied list
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                // The except list is recomputed whenever the membership changes, using whichever
                // user list has arrived so far.
                getexeptUserList();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void getAllUserList() {
        allUserList.clear();
        usersListener = mDatabaseReference.child("Users").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                usersLoaded = true;
                allUserList.clear();
                System.out.println(snapshot.getValue());
                for (DataSnapshot postSnapshot : snapshot.getChildren()) {
                    // Names are trimmed here, but group member names are not.
                    String name = postSnapshot.child("name").getValue().toString().trim();
                    allUserList.add(name);
                }

                for (int k=0; k<allUserList.size(); k++) {
                    Log.w("listof", ""+allUserList.get(k));
                }
                // The except list is recomputed whenever the user set changes.
                getexeptUserList();
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i=new Intent(GroupInfoPage.this, GroupMainActivity.class);
        // The group name is passed trimmed, matching the trimmed form GroupList sends.
        i.putExtra("grpName",grpName.trim());
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Both listeners are detached on the same paths they were attached to.
        mDatabaseReference.child("Group Users").child(grpName).removeEventListener(groupListener);
        mDatabaseReference.child("Users").removeEventListener(usersListener);
        super.onDestroy();
    }

    public void addMembers(View v) {
        // the candidates are known once both lists have arrived
        if (!groupLoaded || !usersLoaded) {
            return;
        }
        Bundle extras = new Bundle();
        // exceptArr is non-null here because both listener callbacks have run getexeptUserList.
        extras.putStringArray("arrExceptUser",exceptArr);
        for(int i=0;i<exceptArr.length;i++){
            Log.w("exceptArr1111",""+exceptArr[i]);
        }
        Intent i=new Intent(GroupInfoPage.this,AddNewMembers.class);
        i.putExtras(extras);
        i.putExtra("grpName",grpName.trim());
        startActivity(i);
        // This screen finishes, and AddNewMembers reopens GroupInfoPage when it is done.
        finish();
    }
}
