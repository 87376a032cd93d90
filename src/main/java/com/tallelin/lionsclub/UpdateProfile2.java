/*
 * Loads the signed-in member's profile from the server into editable fields, lets the user change
 * them, pick two dates and crop a new photo, then posts everything back. The member is identified
 * by the "contact" value read from the "UserDetails" preferences in onCreate; getProfile fills the
 * views and seeds strDob and strWedding. The date pickers overwrite those two fields in "dd-MMM"
 * form, and a finished crop is decoded into bitmap and Base64-encoded by LongOperation into
 * strBase64Image. Save copies the view text into the string fields, and profileupdate sends the
 * request, moving to ChangePassword once the server accepts it.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import retrofit2.Response;

public class UpdateProfile2 extends AppCompatActivity {

    Button save, capture;
    ImageView imageView;

    EditText ed_name,ed_email,ed_address,ed_city,ed_spouse;
    TextView tvconatct,tvmemberid,tv_dob,tv_wedding;

    private SharedPreferences sp;
    /**
     * Save fills these from the views; strDob and strWedding are set by getProfile or the date
     * pickers instead, and are what profileupdate sends as the dates.
     */
    String contact,strFName,strLName,strContact,strEmail,strid, strDob, strWedding,
    strAddress,strPostal,strResAddress, strName_Spouse, strCity,strNameofspouse, strresCity,strMember_id, stremail;
    /**
     * Becomes true once the server answers an update with status "1".
     */
    boolean updateFlag = false;
    /**
     * The last update request as Gson JSON, kept only for the log line in profileupdate.
     */
    String requestJson = "";

    /**
     * The cropped photo, set in onActivityResult, encoded by LongOperation off the main thread and
     * shown in its onPostExecute.
     */
    Bitmap bitmap;
    public byte[] buffer;
    Dialog pDialog;
    /**
     * Stays empty until a crop has been encoded, so saving before that sends an empty
     * profileimage.
     */
    String strBase64Image = "";
    /**
     * Storage access is asked for at start-up; LongOperation writes a copy of the cropped photo to
     * external storage.
     */
    String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };
    /**
     * Request code passed with the permission request in onCreate.
     */
    int PERMISSION_ALL = 221;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile2);

        capture = findViewById(R.id.btn_Capture);
        save = findViewById(R.id.Save);
        ed_name = findViewById(R.id.ed_name);
        ed_email = findViewById(R.id.ed_email);
        ed_spouse = findViewById(R.id.ed_spouse);
        ed_address = findViewById(R.id.ed_address);
        ed_city = findViewById(R.id.ed_city);
        tvconatct = findViewById(R.id.contact);
        tvmemberid = findViewById(R.id.tvmemberid);
        tv_dob = findViewById(R.id.tv_dob);
        tv_wedding = findViewById(R.id.tv_wedding);
        imageView = findViewById(R.id.imgCapture);

        // Defaults to "" when no contact was stored, and that value is then sent to both the fetch
        // and the update.
        sp = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
        contact = sp.getString("contact","");

        // Full-screen, non-cancellable progress overlay with a transparent window; profileupdate
        // shows it, and every callback branch dismisses it.
        pDialog = new Dialog(UpdateProfile2.this, R.style.progressDialogTheme);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.dialog_progress);
        pDialog.setCancelable(false);
        // hasPermissions is false if any of the two is missing; the request is not awaited, so the
        // profile still loads while the system prompt is open.
        if(!hasPermissions(UpdateProfile2.this, PERMISSIONS)){
            ActivityCompat.requestPermissions(UpdateProfile2.this, PERMISSIONS, PERMISSION_ALL);
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Save();
            }
        });

        tv_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at 1 January 1900.
                new DatePickerDialog(UpdateProfile2.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so March arrives as 2 and becomes 3.
                        int month = monthOfYear+1;

                        // Day and month are zero-padded so the text always matches "dd/MM/yyyy": 5
                        // March 1990 gives "05/03/1990".
                        String PdayOFMonth = ""+dayOfMonth;
                        if (PdayOFMonth.length() == 1){
                            PdayOFMonth="0"+dayOfMonth;
                        }
                        String PMonth = String.valueOf(month);
                        if (PMonth.length() == 1){
                            PMonth="0"+month;
                        }
                        tv_dob.setText(PdayOFMonth+"/"+PMonth+"/"+year);
                        String str = PdayOFMonth+"/"+PMonth+"/"+year;
                        SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy");
                        SimpleDateFormat postFormater1 = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);
                        Date newDate = null;
                        try {
                            // The year is read (so 29/02 of a leap year stays 29 February) but
                            // not stored: the stored value becomes e.g. "05-Mar", with the month
                            // name in English. If parsing fails, strDob keeps its earlier value.
                            newDate = postFormater.parse(str);
                            strDob= postFormater1.format(newDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // Logs the stored value, which is still the earlier one, or null, if
                        // parsing failed.
                        Log.w("selecteduploaded",strDob);
                    }
                }, 1900,Calendar.JANUARY,1).show();
            }
        });
        // Works like the birth-date picker but writes tv_wedding and strWedding, with the same
        // "dd-MMM" result and the same fallback on a parse error.
        tv_wedding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(UpdateProfile2.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        int month = monthOfYear+1;

                        String PdayOFMonth = ""+dayOfMonth;
                        if (PdayOFMonth.length() == 1){
                            PdayOFMonth="0"+dayOfMonth;
                        }
                        String PMonth = String.valueOf(month);
                        if (PMonth.length() == 1){
                            PMonth="0"+month;
                        }
                        tv_wedding.setText(PdayOFMonth+"/"+PMonth+"/"+year);
                        String str = PdayOFMonth+"/"+PMonth+"/"+year;
                        SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy");
                        SimpleDateFormat postFormater1 = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);
                        Date newDate = null;
                        try {
                            newDate = postFormater.parse(str);
                            strWedding= postFormater1.format(newDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Log.w("selecteduploaded",strWedding);
                    }
                }, 1900,Calendar.JANUARY,1).show();
            }
        });

        // Tapping the photo opens the cropper with guidelines; its result comes back through
        // onActivityResult.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .start(UpdateProfile2.this);
            }
        });
        // Runs on every onCreate; the views are filled later, when the asynchronous response
        // arrives.
        getProfile();
    }

    /**
     * Reads every field at the moment of saving, so edits typed after the fetch win over the
     * loaded values. Contact and member id are read from their TextViews, but profileupdate sends
     * the preference contact instead.
     */
    private void Save() {
        strFName = ed_name.getText().toString();
        strEmail = ed_email.getText().toString();
        strContact = tvconatct.getText().toString();
        strAddress = ed_address.getText().toString();
        strMember_id = tvmemberid.getText().toString();
        strCity = ed_city.getText().toString();
        strNameofspouse = ed_spouse.getText().toString();

        profileupdate();
    }

    /**
     * Posts the stored contact; a status of "1" fills the form from the first profile item, any
     * other status shows the server's message.
     */
    public void getProfile(){
        GetProfileRequest request = new GetProfileRequest();
        request.setContact(contact);

        Apiclient.getApiClient(UpdateProfile2.this).getProfileDataNew(request).enqueue(new Callback<GetProfileResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetProfileResponse> call, @NonNull Response<GetProfileResponse> response) {
                // Dismissal happens first, before the outcome is checked.
                pDialog.dismiss();
                if (response.isSuccessful()){

                    if (response.body().getStatus().equals("1")){

                        // Only the first item is read, so the list must hold at least one entry
                        // here.
                        List<UserProfileDataItem> data = response.body().getUserProfileData();
                        ed_name.setText(data.get(0).getFName());
                        ed_email.setText(data.get(0).getEmail());
                        ed_address.setText(data.get(0).getMAddress1());
                        ed_city.setText(data.get(0).getCity());
                        // A blank birth date from the server leaves the view and strDob as they
                        // were, so strDob stays null until a date is picked.
                        if (data.get(0).getDob()!=null && !data.get(0).getDob().equals("")){
                            tv_dob.setText(data.get(0).getDob());
                            strDob=data.get(0).getDob();
                        }
                        // Any non-null wedding value, even an empty one, is copied into
                        // strWedding, but only a non-empty one is shown.
                        if (data.get(0).getWedding()!=null){
                            if (!data.get(0).getWedding().equals("")){
                                tv_wedding.setText(data.get(0).getWedding());
                            }
                            strWedding=data.get(0).getWedding();
                        }
                        tvconatct.setText(data.get(0).getCellPhone());
                        tvmemberid.setText(data.get(0).getMemberId());
                        ed_spouse.setText(data.get(0).getNameSpouse());
                        // The photo address is built from the member's cell phone number.
                        String  image= "https://www.clubapp.example/LionsClub/Uploads/" + data.get(0).getCellPhone()+".jpg";
                        // Caching is turned off in memory and on the network so a newly uploaded
                        // photo appears at once; imgprofile is shown while loading and on failure,
                        // and the image is scaled to 200×200.
                        Picasso.get().load(image).error(R.drawable.imgprofile).resize(200, 200).placeholder(R.drawable.imgprofile).networkPolicy(NetworkPolicy.NO_CACHE) .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .into(imageView);
                    }
                    else {
                        Toast.makeText(UpdateProfile2.this,response.body().getMsg(),Toast.LENGTH_SHORT).show();
                    }

                }else {
                    Toast.makeText(UpdateProfile2.this,"failed to fetch data",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetProfileResponse> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(UpdateProfile2.this,"Internet Connection Problem",Toast.LENGTH_SHORT).show();}});
    }

    /**
     * Builds the update from the fields set by Save, the date pickers or getProfile, and the last
     * encoded photo; the member is keyed by the preference contact.
     */
    private void profileupdate() {
        UpdateRequest request = new UpdateRequest();
        request.setFName(strFName);
        request.setLName(strLName);
        request.setMAddress1(strAddress);
        request.setDob(strDob);
        request.setNameSpouse(strNameofspouse);
        request.setWedding(strWedding);
        request.setEmail(strEmail);
        request.setContact(contact);
        request.setCity(strCity);
        request.setProfileimage(strBase64Image);
        // Shown before the call; each of the four callback branches dismisses it.
        pDialog.show();

        // The call below is given the request object, not this string.
        Gson gson = new Gson();
        requestJson = gson.toJson(request);
        Log.w("jsondata",requestJson);

        Apiclient.getApiClient(UpdateProfile2.this).updateData(request).enqueue(new Callback<UpdateResponse>() {
            @Override
            public void onResponse(@NonNull Call<UpdateResponse> call, @NonNull Response<UpdateResponse> response) {
                if (response.isSuccessful()){
                    // Status "1" confirms the save; OK opens ChangePassword with the contact and
                    // finishes this screen, so back does not return here.
                    if (response.body().getStatus().equals("1")){
                        pDialog.dismiss();
                        updateFlag = true;
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(UpdateProfile2.this);

                        alertDialogBuilder.setMessage("Profile Updated.");

                        alertDialogBuilder.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(UpdateProfile2.this, ChangePassword.class);
                                intent.putExtra("contact",contact);
                                startActivity(intent);
                                finish();
                            }
                        }).setNegativeButton(" ", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

                        // create alert dialog
                        AlertDialog alertDialog = alertDialogBuilder.create();

                        // show it
                        alertDialog.show();
                    }else {
                        pDialog.dismiss();
                        Toast.makeText(UpdateProfile2.this,response.body().getMsg(),Toast.LENGTH_SHORT).show();
                    }
                }else {
                    pDialog.dismiss();
                    Toast.makeText(UpdateProfile2.this,"Internet Connection Problem",Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UpdateResponse> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(UpdateProfile2.this,"Internet Connection Problem",Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only cropper results are handled; a cancelled or failed crop leaves the photo and
        // strBase64Image unchanged.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                try {
                    // The full cropped image is decoded on the main thread, and only the encoding
                    // moves to the background; on an IOException nothing is updated.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    new LongOperation(0).execute(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Encodes the bitmap field, not the task parameter, as a quality-100 JPEG in Base64, and also
     * writes it to PSR/image.jpg on external storage, replacing any earlier file. onPostExecute
     * runs on the main thread and publishes the result to strBase64Image and the image view.
     */
    public class LongOperation extends AsyncTask<Bitmap, String, String> {
        private ProgressDialog dialog;
        public int position = 0;
        long longSize = 0;
        public LongOperation(int position) {
            this.position = position;
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected String doInBackground(Bitmap... params) {
            // Stays "" if both blocks fail, and that empty string then becomes strBase64Image.
            String value = "";
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                buffer = stream.toByteArray();
                value = Base64.encodeToString(buffer, Base64.DEFAULT);
            }catch (Exception e){

            }
            // The encoded value is assigned before any file work, so a failure while writing the
            // file still returns the encoding.
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                buffer = stream.toByteArray();
                value = Base64.encodeToString(buffer, Base64.DEFAULT);
                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(root + "/" + "PSR" + "/");
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }
                String fname = "image" + ".jpg";
                File file = new File(myDir, fname);
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                // Whole megabytes by integer division: a 1,572,864-byte file gives 1536 KB, then
                // 1.
                longSize = (file.length() / 1024) / 1024;
                out.flush();
                out.close();
            }catch (Exception e){

            }
            return value;
        }
        @Override
        protected void onPostExecute(String result) {
            // strBase64Image is replaced only here, so a save started before this point sends the
            // previous image string.
            strBase64Image=result;
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * True when context or permissions is null, or when every permission is granted; returns false
     * at the first one that is not.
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
        // Back always opens Verification_Page and closes this screen instead of returning to the
        // previous one.
        startActivity(new Intent(this,Verification_Page.class));
        finish();
    }
}
