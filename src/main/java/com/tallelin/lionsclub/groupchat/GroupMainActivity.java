/*
 * Shows and sends messages for the single group named by the "grpName" extra. Messages live under
 * "Group Chat"/<group> in Firebase Realtime Database; a FirebaseRecyclerAdapter mirrors that node
 * into the RecyclerView, and SendMessage and sendattachment push a map of sender, message, time
 * and date there and send a push notification once the write succeeds. Attaching picks a document,
 * uploads it by multipart POST on a worker thread and, on success, posts a "PDF File: <name>"
 * message; tapping such a message downloads that name through DownloadManager. Storage permission
 * must be granted before the attach and tap handlers are wired.
 */
package com.tallelin.lionsclub.groupchat;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.tallelin.lionsclub.ChatMainActivityPage;
import com.tallelin.lionsclub.R;
import com.tallelin.lionsclub.fcm.FcmNotificationBuilderAll;
import com.tallelin.lionsclub.utils.ItemClickSupport;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class GroupMainActivity extends AppCompatActivity implements ItemClickSupport.OnItemClickListener {

    /**
     * Group name from the intent; it is both the heading and the child key under "Group Chat".
     */
    String grpName;
    private Button btnSend;
    private EditText edtMessage;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabaseReference;
    private AppPreference mAppPreference;
    private RecyclerView rvMessage;
    private FirebaseRecyclerAdapter<Message, ChatViewHolder> adapter;
    TextView tvGrpName;
    Button clkGroupInfo;

    /**
     * Sender name from the "UserDetails" preferences, written into every message and used as the
     * notification uid.
     */
    String Name;
    Context context;
    Button btnattach;
    ProgressDialog progress;
    /**
     * Upload file name, written on the upload thread and read by passData on that same thread.
     */
    private String filename;
    /**
     * Request code used when asking for camera permission in checkPermission.
     */
    public static final int MY_PERMISSIONS_REQUEST_CAMERA = 130;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grouplistmain);
        tvGrpName = findViewById(R.id.tvGrpName);
        SharedPreferences sharedPreferences = getSharedPreferences("UserDetails", MODE_PRIVATE);
        context = this;
        getSupportActionBar().hide();

        Name = sharedPreferences.getString("name", null);
        Log.w("Nameee", Name);

        grpName = getIntent().getExtras().getString("grpName");
        tvGrpName.setText("" + grpName);
        Log.w("grpName", grpName);
        btnSend = findViewById(R.id.btn_send);
        clkGroupInfo = findViewById(R.id.clkGroupInfo);
        btnattach = findViewById(R.id.btnattach);

        edtMessage = findViewById(R.id.edt_message);
        rvMessage = findViewById(R.id.rv_chat);

        rvMessage.setHasFixedSize(true);
        rvMessage.setLayoutManager(new LinearLayoutManager(this));
        mAppPreference = new AppPreference(this);

        mFirebaseDatabase = FirebaseDatabase.getInstance();
        mDatabaseReference = mFirebaseDatabase.getReference();

        // Uses the FirebaseUI constructor that takes the model class, row layout, holder class and
        // query; Message fields are filled from child keys of the same names.
        adapter = new FirebaseRecyclerAdapter<Message, ChatViewHolder>(
                Message.class,
                R.layout.item_row_chat,
                ChatViewHolder.class,
                mDatabaseReference.child("Group Chat").child(grpName)) {
            @Override
            protected void populateViewHolder(ChatViewHolder viewHolder, Message model, int position) {
                viewHolder.tvMessage.setText(model.message);
                viewHolder.tvEmail.setText(model.sender);
                viewHolder.tvDate.setText(model.date);
                viewHolder.tvTime.setText(model.time);
            }
        };
        try {
            rvMessage.setAdapter(adapter);
            // Scrolls to the last item; with no items loaded yet the position is -1, and any
            // exception here is dropped.
            rvMessage.smoothScrollToPosition(adapter.getItemCount() - 1);
        } catch (Exception ignored) {
        }
        //used for pdf storage
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(GroupMainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Without storage permission, setup stops here, so the attach button and tap handling
            // are not wired until the grant triggers recreate.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);
            return;
        }
        // Asks for camera permission; its boolean result is not used here.
        checkPermission();
        btnattach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10 is the one onActivityResult checks; the filter accepts names
                // ending in pdf, xlsx, txt, odt, doc, rtf, wks, wpd, docx, ppt or pptx.
                new MaterialFilePicker()
                        .withActivity(GroupMainActivity.this)
                        .withRequestCode(10)
                        .withFilter(Pattern.compile(".*\\.pdf|.*\\.xlsx$|.*\\.txt$|.*\\.odt$|.*\\.doc$|.*\\.rtf$|.*\\.wks$|.*\\.wpd$|.*\\.docx$|.*\\.ppt$|.*\\.pptx$")) // Filtering files and directories by file name using regexp
                        .start();
            }
        });
        // Routes taps on chat rows to onItemClicked.
        ItemClickSupport.addTo(rvMessage)
                .setOnItemClickListener(this);
    }


    /**
     * Opens the group info page for this group and finishes this activity.
     */
    public void clkGroupInfo(View v) {
        Intent groupintent = new Intent(GroupMainActivity.this, GroupInfoPage.class);
        groupintent.putExtra("grpName", grpName.trim());
        startActivity(groupintent);
        finish();
    }


    /**
     * Builds a message from the text field and pushes it to this group's chat node. The field is
     * cleared before the empty check, so blank input only shows a toast. Date uses "dd-MMM" and
     * time "hh:mm aa", for example "05-Mar" and "03:07 PM", in the default locale and time zone.
     */
    public void SendMessage(View v) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM");
        String formattedDate = sdf.format(new Date());
        Calendar c = Calendar.getInstance();
        SimpleDateFormat ft = new SimpleDateFormat("hh:mm aa");
        String currentTime = ft.format(c.getTime());

        final String message = edtMessage.getText().toString().trim();
        edtMessage.setText("");
        if (!message.equals("")) {
            if (!TextUtils.isEmpty(message)) {
                Map<String, String> map = new HashMap<>();
                map.put("sender", Name);
                map.put("message", message);
                map.put("time", currentTime);
                map.put("date", formattedDate);
                // push() creates a unique, time-ordered key, so the adapter shows messages in the
                // order they were written.
                mDatabaseReference.child("Group Chat").child(grpName).push().
                        setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d("SendMessage", "sent");

                            // The notification is sent only after the database write succeeds.
                            sendNotification(message);
                        } else
                            Log.d("SendMessage", "failed");
                    }
                });
            }
        } else {
            Toast.makeText(this, "Enter Your Message", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Row holder created by FirebaseRecyclerAdapter from the class object, so it must stay public
     * and static with a single View constructor.
     */
    public static class ChatViewHolder extends RecyclerView.ViewHolder {
        TextView tvEmail, tvMessage, tvTime, tvDate;

        public ChatViewHolder(View itemView) {
            super(itemView);
            tvEmail = itemView.findViewById(R.id.tv_sender);
            tvMessage = itemView.findViewById(R.id.tv_message);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvDate = itemView.findViewById(R.id.tvDate);
        }
    }

    /**
     * Sends a group notification whose text is "<group>: <message>", using the group name as
     * username, the sender's name as uid and empty token strings.
     */
    private void sendNotification(String message) {

        FcmNotificationBuilderAll.initialize()
                .title("Group Notification")
                .message(grpName+": "+message)
                .username(grpName)
                .groupStatus("1")
                .uid(Name)
                .firebaseToken("")
                .receiverFirebaseToken("").send();
        Log.w("notf_sent", "yes");
    }

    @Override
    protected void onDestroy() {
        // Stops the adapter's database listeners so they do not outlive the activity.
        adapter.cleanup();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back always leads to ChatMainActivityPage, and finishing removes this chat from the back
        // stack.
        Intent Chatactivityintent = new Intent(GroupMainActivity.this, ChatMainActivityPage.class);
        startActivity(Chatactivityintent);
        finish();
    }


    //pdf picking
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Once the storage permission is granted, start over so that onCreate sets up attaching
        // and downloading
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            recreate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 10 and RESULT_OK mean the file picker returned a chosen file.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            try {
                // The dialog is shown on the main thread before the worker starts and dismissed
                // from the worker on each path.
                progress = new ProgressDialog(GroupMainActivity.this);
                progress.setTitle("Uploading");
                progress.setMessage("Please wait...");
                progress.show();

                // Upload runs off the main thread
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The picker returns the chosen file's absolute path in the
                        // "result_file_path" extra.
                        File f = new File(data.getStringExtra("result_file_path"));
                        // The MIME type is guessed from the extension, so "report.pdf" gives
                        // "application/pdf"; unknown extensions fall back to
                        // "application/octet-stream".
                        String content_type = URLConnection.guessContentTypeFromName(f.getName());
                        if (content_type == null) {
                            content_type = "application/octet-stream";
                        }
                        Log.e("fff", "" + content_type);
                        Log.e("f", "" + f);

                        Log.e("content_type", "" + content_type);

                        String file_path = f.getAbsolutePath();

                        OkHttpClient mOkHttpClient = new OkHttpClient();
                        RequestBody file_body = RequestBody.create(MediaType.parse(content_type), f);
                        Log.e("withreplace", "" + file_path);
                        String filname = file_path.substring(file_path.lastIndexOf("/"));
                        Log.e("filname", "" + filname);
                        try {
                            // Keeps only the part after the last slash and replaces spaces with
                            // underscores, so "/sdcard/My File.pdf" becomes "My_File.pdf"; the
                            // download on tap depends on this same name.
                            filename = file_path.substring(file_path.lastIndexOf("/") + 1);
                            filename = filename.replaceAll(" ", "_");
                            // Multipart form with a "type" text part and an "uploaded_file" file
                            // part carrying the name and contents.
                            RequestBody request_body = new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("type", content_type)
                                    .addFormDataPart("uploaded_file", filename, file_body)
                                    .build();

                            Request request = new Request.Builder()
                                    .url("https://uploads.example/club/uploadfiles.php")
                                    .post(request_body)
                                    .build();
                            try {
                                // execute() blocks, which is why the upload runs on the worker
                                // thread.
                                Response response = mOkHttpClient.newCall(request).execute();
                                response.close();
                                // A non-2xx response is turned into an IOException so it takes the
                                // same failure path as a network error, showing a toast on the UI
                                // thread.
                                if (!response.isSuccessful()) {
                                    throw new IOException("Error : " + response);
                                }
                                progress.dismiss();
                                uploadStatus = true;
                                // Runs on the worker thread, so the chat message is posted only
                                // after a successful upload.
                                passData();
                            } catch (IOException e) {
                                progress.dismiss();
                                uploadStatus = false;
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(GroupMainActivity.this, "Upload failed, try again later", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            progress.dismiss();
                            uploadStatus = false;
                            e.printStackTrace();
                        }
                    }
                }).start();
            } catch (Exception e) {
                // Only exceptions raised while creating the dialog or starting the thread land
                // here.
                progress.dismiss();
                Toast.makeText(this, "Sorry the file is too large,try again later", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Set to true after a successful upload and false after a failed one.
     */
    boolean uploadStatus = false;

    /**
     * Posts the uploaded file as a chat message with the "PDF File: " prefix that onItemClicked
     * looks for; the prefix is used for every accepted file type.
     */
    private void passData() {
        filename = filename.replaceAll(" ", "_");
        Log.e("filename", "" + filename);
        sendattachment("PDF File: " + filename);
    }


    /**
     * Same write and notification path as SendMessage, but the text comes from the argument and
     * the input field is left untouched.
     */
    public void sendattachment(String message) {

        Log.e("msgdfdfffd", "" + message);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM");
        String formattedDate = sdf.format(new Date());
        Calendar c = Calendar.getInstance();
        SimpleDateFormat ft = new SimpleDateFormat("hh:mm aa");
        String currentTime = ft.format(c.getTime());

        if (!message.equals("")) {
            if (!TextUtils.isEmpty(message)) {
                Map<String, String> map = new HashMap<>();
                map.put("sender", Name);
                map.put("message", message);
                map.put("time", currentTime);
                map.put("date", formattedDate);
                mDatabaseReference.child("Group Chat").child(grpName).push().
                        setValue(map).addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d("SendMessage", "sent");

                            sendNotification(message);

                        } else
                            Log.d("SendMessage", "failed");
                    }
                });
            }
        } else {
            Toast.makeText(this, "Enter Your Message", Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onItemClicked(RecyclerView recyclerView, int position, View v) {
        // The model at this position is read from the adapter, so the tap reflects the same data
        // the row shows.
        String messages = adapter.getItem(position).message;
        Log.e("messagesssss", "" + messages);

        if (messages != null && messages.startsWith("PDF File:")) {
            // Drops the prefix and every space, so "PDF File: My_File.pdf" gives "My_File.pdf"; a
            // message holding only the prefix yields an empty name and returns.
            final String name = messages.substring("PDF File:".length()).replaceAll(" ", "").trim();
            if (name.isEmpty()) {
                return;
            }
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

            Toast.makeText(this, "File is Downloading....", Toast.LENGTH_LONG).show();
            // appendPath adds the name as one encoded path segment under the uploads folder.
            Uri Download_Uri = Uri.parse("https://uploads.example/club/uploads/")
                    .buildUpon()
                    .appendPath(name)
                    .build();
            String url = Download_Uri.toString();
            Log.w("PDFUrl", "" + url);
            DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

            // Keeps the system download notification visible during and after the download.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            manager.enqueue(request);
        }
    }


    /**
     * Returns true on versions below M or when camera permission is already granted. Otherwise it
     * either shows a dialog whose OK button requests the permission or requests it directly, both
     * with MY_PERMISSIONS_REQUEST_CAMERA, and returns false without waiting for the answer.
     */
    public boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(GroupMainActivity.this, Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(GroupMainActivity.this, Manifest.permission.CAMERA)) {
                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(GroupMainActivity.this);
                    alertBuilder.setCancelable(true);
                    alertBuilder.setTitle("Permission necessary");
                    alertBuilder.setMessage("Camera permission is necessary");
                    alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(GroupMainActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                        }
                    });
                    AlertDialog alert = alertBuilder.create();
                    alert.show();
                } else {
                    ActivityCompat.requestPermissions(GroupMainActivity.this, new String[]{Manifest.permission.CAMERA}, MY_PERMISSIONS_REQUEST_CAMERA);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }
}
