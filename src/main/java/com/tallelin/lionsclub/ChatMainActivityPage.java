/*
 * Shows the chat screen by placing a UserChat fragment in the frame_layout_content_chat container,
 * and sends Back to MainActivity.
 */
package com.tallelin.lionsclub;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The chat home: hosts the UserChat fragment (its tabs come from UserListingPagerAdapter).
 */
public class ChatMainActivityPage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_main_activity_page);

        // After a rotation or a restore, the fragment manager brings back the existing fragment,
        // so a new one is added only on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frame_layout_content_chat, new UserChat())
                    .commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
