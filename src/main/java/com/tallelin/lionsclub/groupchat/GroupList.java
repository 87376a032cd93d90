/*
 * Lists every group and opens the chosen one. A live listener on the whole "Group Users" tree
 * makes one row per child key, and that key is the group name. Tapping a row opens
 * GroupMainActivity with the name, and the options menu item opens CreateGroup. A group whose
 * member entries have all been removed has no key left, so it drops out of the list on the next
 * update.
 */
package com.tallelin.lionsclub.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tallelin.lionsclub.R;

import java.util.ArrayList;

public class GroupList extends AppCompatActivity {
    private ListView listview;
    ArrayList<String> actorsList;
    ArrayList<GroupListActor> groupList;
    GroupListActorAdapter adapter;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference;
    private ValueEventListener groupListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        actorsList = new ArrayList<>();
        groupList = new ArrayList<>();
        listview=findViewById(R.id.grplist);
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference();
        getGroupList();
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Items are GroupListActor because the adapter is built over groupList.
                GroupListActor group = (GroupListActor) listview.getItemAtPosition(i);
                String GroupName = group.getGroupName();
                Intent in = new Intent(GroupList.this,GroupMainActivity.class);
                // The name is passed trimmed under "grpName", the same extra the other group
                // screens read.
                in.putExtra("grpName",GroupName.trim());
                startActivity(in);
                finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The refresh menu supplies the item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.refreshmenu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Only this item is handled; it replaces the list with the create-group screen. Other
            // items fall through to super.
            case R.id.item1:
                Intent intent1=new Intent(GroupList.this,CreateGroup.class);
                startActivity(intent1);
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void getGroupList(){
        groupList.clear();
        // Live listener on the whole "Group Users" tree, until onDestroy. Any member change in any
        // group reruns this with every group's entries, and the list is rebuilt with a new adapter.
        groupListener = mDatabaseReference.child("Group Users").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Cleared on each callback because every change delivers the full "Group Users"
                // tree.
                groupList.clear();
                System.out.println(snapshot.getValue());
                Log.w("data111", "" + snapshot.getValue());
                for (DataSnapshot postSnapshot: snapshot.getChildren()) {
                    Log.e("aa","======="+ postSnapshot.getValue());
                    Log.v("bb",""+ postSnapshot.getKey());

                    GroupListActor actor= new GroupListActor() ;
                    // The child key is the group name, since groups are stored as "Group
                    // Users"/<name>/<push key>.
                    actor.setGroupName(postSnapshot.getKey());
                    groupList.add(actor);
                }
                // A fresh adapter is set on each change.
                adapter=new GroupListActorAdapter(GroupList.this,R.layout.grouplist,groupList);
                listview.setAdapter(adapter);
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener from the same "Group Users" path it was attached to.
        mDatabaseReference.child("Group Users").removeEventListener(groupListener);
        super.onDestroy();
    }
}
