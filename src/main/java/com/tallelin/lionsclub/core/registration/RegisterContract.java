/*
 * Callback contract a registration screen implements to learn whether creating the account worked,
 * or why it did not.
 */
package com.tallelin.lionsclub.core.registration;

import com.google.firebase.auth.FirebaseUser;

public interface RegisterContract {

    interface View {
        void onRegistrationSuccess(FirebaseUser firebaseUser);

        void onRegistrationFailure(String message);
    }
}
