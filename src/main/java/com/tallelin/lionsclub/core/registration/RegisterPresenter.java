package com.tallelin.lionsclub.core.registration;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Creates the chat account (email + password) and reports the new user, or the error's message,
 * to the view. The listener is tied to the activity, so it is dropped once that activity stops.
 */
public class RegisterPresenter {
    private RegisterContract.View mRegisterView;

    public RegisterPresenter(RegisterContract.View registerView) {
        this.mRegisterView = registerView;
    }

    public void register(Activity activity, String email, String password, String name) {
        FirebaseAuth.getInstance()
                .createUserWithEmailAndPassword(email, password)
                .addOnCompleteListener(activity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            mRegisterView.onRegistrationSuccess(task.getResult().getUser());
                        } else {
                            mRegisterView.onRegistrationFailure(task.getException().getMessage());
                        }
                    }
                });
    }
}
