/*
 * Shows one event's image with its title, venue and date, all taken from the launching intent's
 * extras. The image path is appended to the backend base URL and loaded with Picasso, skipping
 * both its network and memory caches, and PhotoViewAttacher adds zoom to the ImageView.
 */
package com.tallelin.lionsclub;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewEventImage extends AppCompatActivity {
    ImageView imageview;
    TextView tvTitle, tvVenue, tvDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_event_image);

        imageview = findViewById(R.id.imageview);
        tvTitle = findViewById(R.id.tvTitle);
        tvVenue = findViewById(R.id.tvVenue);
        tvDate = findViewById(R.id.tvDate);
        // getExtras returns null when the intent carries no extras, so this screen must be started
        // with them.
        Bundle extras = getIntent().getExtras();
        String imageName = extras.getString("imageName", "");
        String title = extras.getString("title", "");
        String venue = extras.getString("venue", "");
        String date = extras.getString("date", "");
        tvTitle.setText(title);
        tvVenue.setText(venue);
        tvDate.setText(date);
        imageName = "https://www.backend.example/" + imageName;
        // Attached before loading so that the callback below can refresh it once the image
        // arrives.
        final PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageview);
        Picasso.get()
                .load(imageName)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageview, new Callback() {
                    @Override
                    public void onSuccess() {
                        // Recomputes the zoom bounds for the newly set drawable; without this the
                        // attacher keeps the bounds of the empty view.
                        photoViewAttacher.update();
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
    }
}
