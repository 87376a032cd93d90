/*
 * Builds a four-field user map from the signed-in FirebaseUser and two preference values, stores
 * it in the Realtime Database, and reports the outcome to the view. addUser is the only entry
 * point. The view passed to the constructor gets one callback for each call, success or failure,
 * from the write's completion listener.
 */
package com.tallelin.lionsclub.core.users.add;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 * Writes the signed-in user to Users/<uid> as {email, name, uid, firebaseToken}. The name is the
 * one saved in "UserDetails" at login, the token the one kept in prefs "token" ("" if none yet).
 */
public class AddUserPresenter {
    private AddUserContract.View mView;

    public AddUserPresenter(AddUserContract.View view) {
        this.mView = view;
    }

    public void addUser(Context context, FirebaseUser firebaseUser) {
        String name = context.getSharedPreferences("UserDetails", Context.MODE_PRIVATE).getString("name", "");
        String token = context.getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", "");

        Map<String, String> user = new HashMap<>();
        user.put("email", firebaseUser.getEmail());
        user.put("name", name);
        user.put("uid", firebaseUser.getUid());
        user.put("firebaseToken", token);

        // setValue replaces the whole node at Users/<uid>, so any other children already stored
        // there are dropped. Calling this again for the same user overwrites the record rather
        // than adding a second one.
        FirebaseDatabase.getInstance()
                .getReference()
                .child("Users")
                .child(firebaseUser.getUid())
                .setValue(user)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            mView.onAddUserSuccess("User successfully added");
                        } else {
                            // On failure the task's exception message is passed on unchanged; the
                            // success path always sends the fixed string.
                            mView.onAddUserFailure(task.getException().getMessage());
                        }
                    }
                });
    }
}
