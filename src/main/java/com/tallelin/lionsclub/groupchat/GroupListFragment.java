/*
 * Lists the chat groups that the signed-in user belongs to and opens one when tapped. The user's
 * name comes from the "UserDetails" preferences, and getGroupList attaches a Firebase Realtime
 * Database listener on "Group Users" that rebuilds the list on every change. A group is shown when
 * any value nested two levels under it matches that name, ignoring case. Tapping a row or the
 * create link starts another activity and finishes the host activity. The listener is removed in
 * onDestroyView.
 */
package com.tallelin.lionsclub.groupchat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.tallelin.lionsclub.R;

import java.util.ArrayList;

//group chat
public class GroupListFragment extends Fragment implements View.OnClickListener {
    View view;
    TextView createGroupJump;
    ArrayList<String> actorsList;
    ArrayList<GroupListActor> groupList;
    GroupListActorAdapter adapter;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference;
    ProgressBar progressBar;
    /**
     * Current user's name from preferences; may be null if it was never saved, in which case no
     * group matches.
     */
    String Name;
    private ListView listview;
    private ValueEventListener groupListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_group_list, container, false);
        SharedPreferences pref = getActivity().getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        Name = pref.getString("name", null);

        createGroupJump = view.findViewById(R.id.createGroupJump);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.INVISIBLE);
        createGroupJump.setOnClickListener(this);
        actorsList = new ArrayList<>();
        groupList = new ArrayList<>();
        listview = view.findViewById(R.id.grplist);
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference();
        // Attaches the live listener before the click handler is set; the list fills in
        // asynchronously when data arrives.
        getGroupList();

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The list items are GroupListActor objects supplied by the adapter, so the cast
                // matches what getGroupList puts in.
                String grpNam = ((GroupListActor) listview.getItemAtPosition(i)).getGroupName();
                Intent intent = new Intent(getContext(), GroupMainActivity.class);
                // The trimmed group name is the key GroupMainActivity uses to find the chat under
                // "Group Chat".
                intent.putExtra("grpName", grpNam.trim());
                startActivity(intent);
                getActivity().finish();
            }
        });


        return view;
    }

    /**
     * Shows the progress bar, then listens on "Group Users"; expected layout is group name, then
     * child nodes, then leaf values holding member names. Each callback clears and rebuilds
     * groupList, then replaces the adapter and hides the progress bar.
     */
    void getGroupList() {

        progressBar.setVisibility(View.VISIBLE);
        groupListener = mDatabaseReference.child("Group Users").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                System.out.println(dataSnapshot.getValue());

                // The listener fires on the first load and again on every change, so the old
                // entries are dropped first to avoid duplicates.
                groupList.clear();
                Log.w("data111", "" + dataSnapshot.getValue());

                for (DataSnapshot snapshot : dataSnapshot.getChildren()) {
                    Log.e("aa", "=======" + snapshot.getValue());
                    Log.v("bb", "" + snapshot.getKey());
                    GroupListActor actor = new GroupListActor();
                    // The group name is the snapshot key, not a stored value.
                    actor.setGroupName(snapshot.getKey());

                    for (DataSnapshot snapshot2 : snapshot.getChildren()) {
                        Log.w("bb2bb", "" + snapshot2.getValue());
                        Log.w("bb3bb", "" + snapshot2.getChildren());

                        // A group is listed once if any of its members matches the current user
                        for (DataSnapshot snapshot3 : snapshot2.getChildren()) {
                            Log.w("bb4bb", "" + snapshot3.getValue());
                            // With a null Name, equalsIgnoreCase returns false, so nothing is
                            // listed; "ALICE" matches "alice".
                            if (snapshot3.getValue().toString().equalsIgnoreCase(Name)) {
                                // GroupListActor does not override equals, so this compares by
                                // reference and only stops the same actor being added twice while
                                // scanning one group's members.
                                if (!groupList.contains(actor)) {
                                    groupList.add(actor);
                                }
                            }
                        }
                    }
                }

                try {
                    // A fresh adapter is built on each change rather than notifying the old one,
                    // so the list scroll position resets on every update.
                    adapter = new GroupListActorAdapter(getContext(), R.layout.grouplist, groupList);
                    listview.setAdapter(adapter);

                    progressBar.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    // Any exception while building or setting the adapter is logged and the
                    // progress bar stays visible.
                    Log.w("ChatchError", "Error in Group List Adapter");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Removing the listener stops further callbacks from touching the destroyed view and list.
        mDatabaseReference.child("Group Users").removeEventListener(groupListener);
        super.onDestroyView();
    }

    public void addNewGroup(View view) {

    }

    @Override
    public void onClick(View v) {
        // Opens CreateGroup and finishes the host activity, so the group list is not left on the
        // back stack.
        Intent intent = new Intent(getContext(), CreateGroup.class);
        startActivity(intent);
        getActivity().finish();
    }
}
