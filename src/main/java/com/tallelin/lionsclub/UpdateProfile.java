/*
 * Lets the signed-in member view and edit their profile. onCreate wires the views, reads the
 * contact from the "UserDetails" preferences and calls getProfile, whose Retrofit callback fills
 * the form from the first returned record and then loads the photo. The date pickers store
 * day-month text in strDob and strWedding, and a finished crop is turned into Base64 by
 * LongOperation and kept in strBase64Image. Save copies the text fields into strings, and
 * profileupdate sends them along with those shared date and image fields; on success the user is
 * sent to MyProfile.
 */
package com.tallelin.lionsclub;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.tallelin.lionsclub.Network.Apiclient;
import com.tallelin.lionsclub.getprofilepojo.GetProfileRequest;
import com.tallelin.lionsclub.getprofilepojo.GetProfileResponse;
import com.tallelin.lionsclub.getprofilepojo.UserProfileDataItem;
import com.tallelin.lionsclub.updateprofilepojo.UpdateRequest;
import com.tallelin.lionsclub.updateprofilepojo.UpdateResponse;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Screen state lives in fields shared by click handlers, network callbacks and the background
 * task, so what gets sent depends on which of them ran before Save.
 */
public class UpdateProfile extends AppCompatActivity {

    private SharedPreferences sp;
    /**
     * contact keys both requests and the photo path; strDob and strWedding hold the day-month form
     * sent on update and stay null unless getProfile or a picker set them.
     */
    String contact, strContact, strFName, strResAddress, strLName, strAddress, strCity, strNameofspuse, strDob, strWedding, strEmail, stremail;
    EditText ed_name, ed_email, ed_address, ed_city, ed_spouse;
    TextView ed_dob, ed_wedding, tvconatct, tvmemberid;
    Button save, capture;

    /**
     * JPEG bytes of the last encoded crop, written from LongOperation's background thread.
     */
    public byte[] buffer;
    Bitmap bitmap;
    ImageView imageView;

    boolean updateFlag = false;
    Dialog pDialog;

    /**
     * requestJson only keeps the logged JSON of the last request; strBase64Image starts empty, so
     * an update without a new crop sends an empty image string.
     */
    String requestJson = "", strBase64Image = "";


    /**
     * Storage access is requested because LongOperation writes a copy of the image to external
     * storage; 221 is only the request code passed back to the permission result.
     */
    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    int PERMISSION_ALL = 221;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);

        // One reusable untitled, non-cancellable progress dialog with a transparent background,
        // shown by profileupdate and dismissed in both of its callbacks.
        pDialog = new Dialog(UpdateProfile.this, R.style.progressDialogTheme);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.dialog_progress);
        pDialog.setCancelable(false);

        capture = findViewById(R.id.btn_Capture);

        ed_name = findViewById(R.id.ed_name);
        ed_email = findViewById(R.id.ed_email);
        ed_spouse = findViewById(R.id.ed_spouse);
        ed_address = findViewById(R.id.ed_address);
        ed_city = findViewById(R.id.ed_city);

        tvconatct = findViewById(R.id.contact);

        tvmemberid = findViewById(R.id.tvmemberid);

        ed_dob = findViewById(R.id.ed_dob);
        ed_wedding = findViewById(R.id.ed_wedding);


        save = findViewById(R.id.Save);

        imageView = findViewById(R.id.imgCapture);

        sp = this.getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        // If no contact was stored, both requests and the photo path are built from the default
        // returned here.
        contact = sp.getString("contact", "");
        stremail = sp.getString("email","null");


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Save();
            }
        });

        ed_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each opening starts the picker at 1 January 1900 rather than at the date already
                // shown.
                new DatePickerDialog(UpdateProfile.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Picker months are zero-based, so one is added; day and month are then
                        // padded to two digits, e.g. 5 March 1990 arrives as day 5, month 2 and
                        // becomes 05/03/1990.
                        month = month + 1;
                        String date = day + "";
                        if (date.length() == 1) {
                            date = "0" + day;
                        }
                        String month1 = month + "";
                        if (month1.length() == 1) {
                            month1 = "0" + month;
                        }

                        // The field shows the full dd/MM/yyyy date, while only the reformatted
                        // value below goes into strDob.
                        ed_dob.setText(date + "/" + month1 + "/" + year);

                        String selectedDate = date + "/" + month1 + "/" + year;

                        // The server stores only day and month
                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                        // Re-parsing the padded text and formatting it as dd-MMM gives e.g.
                        // 05-Mar, dropping the year; the English locale keeps month abbreviations
                        // independent of device language.
                        SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);
                        Date date1 = null;
                        try {
                            date1 = formatter.parse(selectedDate);
                            selectedDate = formatter1.format(date1);

                            strDob = selectedDate;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Log.w("selecteduploaded", strDob);
                    }
                }, 1900, Calendar.JANUARY, 1).show();
            }
        });
        ed_wedding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(UpdateProfile.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // Same conversion as the birth-date picker, e.g. 12 December 2001 shows as
                        // 12/12/2001 and is stored as 12-Dec in strWedding.
                        month = month + 1;
                        String date = day + "";
                        if (date.length() == 1) {
                            date = "0" + day;
                        }
                        String month1 = month + "";
                        if (month1.length() == 1) {
                            month1 = "0" + month;
                        }

                        ed_wedding.setText(date + "/" + month1 + "/" + year);

                        String selectedDate = date + "/" + month1 + "/" + year;

                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
                        SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);
                        Date date1 = null;
                        try {
                            date1 = formatter.parse(selectedDate);
                            selectedDate = formatter1.format(date1);

                            strWedding = selectedDate;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Log.w("selecteduploaded", strWedding);
                    }
                }, 1900, Calendar.JANUARY, 1).show();

            }
        });


        // Requests storage access at start-up if either permission is missing; the request is
        // asynchronous, so the rest of onCreate runs without waiting for the answer.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        capture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the cropper with guidelines shown; its result returns through
                // onActivityResult under CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(UpdateProfile.this);
            }
        });


        // Loads current values asynchronously; anything typed before the reply arrives is
        // overwritten by it.
        getProfile();

    }

    /**
     * Reads only the editable text fields at click time; dates and image are already held in
     * strDob, strWedding and strBase64Image.
     */
    private void Save() {
        strFName = ed_name.getText().toString();
        strEmail = ed_email.getText().toString();
        strAddress = ed_address.getText().toString();
        strCity = ed_city.getText().toString();
        strNameofspuse = ed_spouse.getText().toString();

        profileupdate();

    }

    public void getProfile() {
        GetProfileRequest profileRequest = new GetProfileRequest();
        // The stored contact is the only key sent to look up the profile.
        profileRequest.setContact(contact);


        Apiclient.getApiClient(this).getProfileDataNew(profileRequest).enqueue(new Callback<GetProfileResponse>() {

            @Override
            public void onResponse(Call<GetProfileResponse> call, retrofit2.Response<GetProfileResponse> response) {
                // Only an HTTP success with status "1" fills the form; any other status shows the
                // server's message, and an unsuccessful reply shows a generic toast.
                if (response.isSuccessful()) {
                    if (response.body().getStatus().equals("1")) {
                        List<UserProfileDataItem> getProfiledatapojo = response.body().getUserProfileData();

                        // Only the first list item is used, so a status of "1" must come with at
                        // least one entry.
                        ed_name.setText(getProfiledatapojo.get(0).getFName());
                        ed_email.setText(getProfiledatapojo.get(0).getEmail());
                        ed_spouse.setText(getProfiledatapojo.get(0).getNameSpouse());
                        ed_address.setText(getProfiledatapojo.get(0).getMAddress1());
                        ed_city.setText(getProfiledatapojo.get(0).getCity());

                        // Dates are copied only when non-empty, so a later save resends the
                        // server's stored value unless a picker replaced it.
                        if (getProfiledatapojo.get(0).getDob() != null && !getProfiledatapojo.get(0).getDob().equals("")) {
                            ed_dob.setText(getProfiledatapojo.get(0).getDob());
                            strDob = getProfiledatapojo.get(0).getDob();
                        }

                        if (getProfiledatapojo.get(0).getWedding() != null && !getProfiledatapojo.get(0).getWedding().equals("")) {
                            ed_wedding.setText(getProfiledatapojo.get(0).getWedding());
                            strWedding = getProfiledatapojo.get(0).getWedding();
                        }

                        // Phone and member id go into plain TextViews, so they are display-only
                        // and not part of the update request.
                        tvconatct.setText(getProfiledatapojo.get(0).getCellPhone());
                        tvmemberid.setText(getProfiledatapojo.get(0).getMemberId());
                        ed_spouse.setText(getProfiledatapojo.get(0).getNameSpouse());

                        // The photo is fetched only after a successful read, using the preference
                        // contact rather than the returned phone number.
                        fetchimg(contact);


                    } else {
                        Toast.makeText(UpdateProfile.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(UpdateProfile.this, "failed to fetch data", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<GetProfileResponse> call, Throwable t) {
                Toast.makeText(UpdateProfile.this, "Internet Connection Problem", Toast.LENGTH_SHORT).show();

            }

        });
    }


    private void profileupdate() {

        // Shown before the request is built; being non-cancellable, it blocks the form until a
        // callback dismisses it.
        pDialog.show();
        UpdateRequest updateRequest = new UpdateRequest();

        updateRequest.setFName(strFName);
        updateRequest.setMAddress1(strAddress);
        updateRequest.setDob(strDob);
        updateRequest.setNameSpouse(strNameofspuse);
        updateRequest.setWedding(strWedding);
        updateRequest.setEmail(strEmail);
        updateRequest.setContact(contact);
        updateRequest.setCity(strCity);
        // Empty unless LongOperation finished before Save; then the whole Base64 JPEG travels in
        // this request.
        updateRequest.setProfileimage(strBase64Image);

        Gson gson = new Gson();
        // Serialised with Gson only for the log line below; the call itself is given the request
        // object, not this string.
        requestJson = gson.toJson(updateRequest);


        Log.w("jsondata", requestJson);

        Apiclient.getApiClient(this).updateData(updateRequest).enqueue(new Callback<UpdateResponse>() {
            @Override
            public void onResponse(Call<UpdateResponse> call, retrofit2.Response<UpdateResponse> response) {
                // Dismissed first so the spinner closes on every outcome, including server errors.
                pDialog.dismiss();
                if (response.isSuccessful()) {

                    // Status "1" means success: a non-cancellable alert's OK button opens
                    // MyProfile and finishes this screen.
                    if (response.body().getStatus().equals("1")) {
                        updateFlag = true;
                        AlertDialog.Builder builder3 = new AlertDialog.Builder(UpdateProfile.this);
                        builder3.setMessage("Profile Updated.").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i1 = new Intent(UpdateProfile.this, MyProfile.class);
                                startActivity(i1);
                                finish();
                            }
                        }).setNegativeButton(" ", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert3 = builder3.create();
                        alert3.show();
                    } else {
                        Toast.makeText(UpdateProfile.this, response.body().getMsg(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(UpdateProfile.this, "Internet Connection Problem", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<UpdateResponse> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(UpdateProfile.this, "Internet Connection Problem", Toast.LENGTH_SHORT).show();

            }
        });
    }

    private void fetchimg(String contact) {
        Log.e("tvcall", "" + contact);
        // The image is addressed by the contact number plus ".jpg", so each member's photo is
        // located by phone number.
        String fetchURL = "https://www.clubportal.example/LionsClub/Uploads/" + contact + ".jpg";

        // Network and memory caches are bypassed so a freshly uploaded photo appears instead of a
        // stale copy; the placeholder shows while loading, user_ac on error, scaled to 200 by 200.
        Picasso.get().load(fetchURL)
                .error(R.drawable.user_ac)
                .resize(200, 200)
                .placeholder(R.drawable.membersicon)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .into(imageView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the cropper's request code is handled, and a cancelled crop leaves the image and
        // strBase64Image unchanged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    // Decodes the cropped bitmap on the main thread and encodes it in the
                    // background; the 0 passed in is only stored.
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                    new LongOperation(0).execute(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Encodes the cropped image as Base64 and also saves a copy under /PSR/
    public class LongOperation extends AsyncTask<Bitmap, String, String> {
        /**
         * Stored from the constructor; doInBackground does not read it.
         */
        public int position = 0;
        /**
         * Size in whole megabytes by integer division, e.g. 3,500,000 bytes gives 3417 KB, then 3.
         */
        long longSize = 0;
        private ProgressDialog dialog;

        public LongOperation(int position) {
            this.position = position;
        }

        @Override
        protected String doInBackground(Bitmap... params) {
            String encodedImage = "";

            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Quality 100 keeps full JPEG detail; Base64 text is about four thirds of the byte
                // size, e.g. 300 KB becomes about 400 KB, plus the line breaks Base64.DEFAULT
                // inserts.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                buffer = byteArrayOutputStream.toByteArray();
                encodedImage = Base64.encodeToString(buffer, Base64.DEFAULT);
            } catch (Exception e) {
            }


            // Any failure in this block leaves encodedImage as already computed, so the upload
            // text does not depend on the file write.
            try {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                buffer = byteArrayOutputStream.toByteArray();
                encodedImage = Base64.encodeToString(buffer, Base64.DEFAULT);
                // Writes image.jpg under PSR on external storage, replacing the previous copy each
                // time since the name is fixed; this relies on the permissions requested in
                // onCreate.
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/PSR/");
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                String name = "image" + ".jpg";
                myDir = new File(myDir, name);
                FileOutputStream fos = new FileOutputStream(myDir);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                File file = new File(myDir.getPath());
                longSize = (file.length() / 1024) / 1024;
                fos.flush();
                fos.close();
            } catch (Exception e) {
            }


            return encodedImage;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the spinner is visible during
            // encoding.
            dialog = new ProgressDialog(UpdateProfile.this);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getResources().getString(R.string.please_wait));
            dialog.show();
        }

        @Override
        protected void onPostExecute(String string) {
            // Runs on the main thread, so it can close the spinner, keep the Base64 text for the
            // next Save and show the bitmap.
            dialog.cancel();

            strBase64Image = string;

            imageView.setImageBitmap(bitmap);
        }

    }

    /**
     * Returns false at the first permission not granted; a null context, a null array or an empty
     * array skips the checks and returns true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }



    @Override
    public void onBackPressed() {
        // Back opens a new MyProfile and finishes this screen, discarding unsaved edits.
        startActivity(new Intent(UpdateProfile.this, MyProfile.class));
        finish();
    }
}
