/*
 * Callbacks a view implements to hear how writing the user record ended.
 */
package com.tallelin.lionsclub.core.users.add;

public interface AddUserContract {

    interface View {
        void onAddUserSuccess(String message);

        void onAddUserFailure(String message);
    }
}
