/*
 * On each broadcast it receives, the receiver formats today's date as day and English short month.
 * If the device is online, it starts a background download of the club's member list. The task
 * keeps members whose Dob or Wedding value equals that date, filling one set of parallel name and
 * contact lists for birthdays and one for anniversaries. On success, its main-thread callback runs
 * checkdob and then checkani. Each builds a name string and a contact string, then posts a
 * notification (id 0 for birthdays, id 1 for anniversaries) or, if notifications are disabled,
 * saves the strings in the "notificationsp" preferences.
 */
package com.tallelin.lionsclub.birthday_notf;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;

import androidx.core.app.NotificationManagerCompat;

import com.tallelin.lionsclub.AppStatus;
import com.tallelin.lionsclub.R;
import com.tallelin.lionsclub.Todays_Birthday1.Todays_Birthday1;
import com.tallelin.lionsclub.fcm.NotificationHelperBirth;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateChangedReceiver extends BroadcastReceiver
{


    /**
     * Both start empty, and checkdob and checkani test for the empty string to decide how to
     * append the next name. onReceive does not reset them, so they keep what earlier broadcasts
     * added to this receiver instance.
     */
    private String birthdayname = "",birthdayname1="";
    /**
     * cdate holds today's date as formatted in onReceive, for example "05-Mar"; the download task
     * compares each member's trimmed Dob and Wedding values against it.
     */
    private String contact, cdate,contact1;
    private Intent intent, intent1;
    PendingIntent pIntent2,pIntent1;
    private NotificationManager notificationManager;
    private Notification.Builder notificationBuilder;
    private int currentNotificationID = 0;
    MediaPlayer player;
    String string_name ,string_date,string_contact;
    List<String> itemnames,itemnames1;
    List<String> itemcontact,itemcontact1;
    List<String> itemdate,itemdate1;
    ArrayList<String> list;
    ArrayList<String> list1;
    String[] nameArr,nameArr1;
    String[] contactArr,contactArr1;
    List<String> someList,someList1;
    SharedPreferences.Editor shd,shd1;
    Context context;


    private String notificationsp;
    SharedPreferences sp;

    @Override
    public void onReceive(Context context, Intent intent) {

        // The context is kept in a field because checkdob, checkani and builder run later, from
        // the task's onPostExecute, and need it for preferences and the notification service.
        this.context = context;

        // Lists without a suffix collect birthday matches and lists ending in 1 collect
        // anniversary matches; within each set, names and contacts stay aligned by index.
        itemnames = new ArrayList<>();
        itemdate = new ArrayList<>();
        itemcontact = new ArrayList<>();

        itemnames1= new ArrayList<>();
        itemdate1 = new ArrayList<>();
        itemcontact1 = new ArrayList<>();

        @SuppressLint("SimpleDateFormat")
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM", Locale.ENGLISH);
        Date date = new Date();
        cdate = dateFormat.format(date);


        // When offline, nothing is downloaded and no notification or saved value is produced for
        // this broadcast.
        if (AppStatus.getInstance(context).isOnline())
        {
            // execute returns at once; the download runs on a background thread, and the lists are
            // only complete when onPostExecute calls checkdob and checkani.
            try {
                new JSONAsyncTask_datedata()
                        .execute("https://www.members-app.example/club/lodgeallmembers.php");

            } catch (Exception e) {
            }
        }
        else
        {
            return;
        }

    }


    void checkdob()
    {
        // Clearing the whole preference file first drops any birthday and anniversary values saved
        // earlier; checkani runs afterwards and touches only its own keys.
        shd = context.getSharedPreferences("notificationsp", Context.MODE_PRIVATE).edit();
        shd.clear();
        shd.apply();


        // Each pass adds one name: for matches A and B, birthdayname becomes "\nA" after the first
        // pass and "\nA\nB" after the second, while contact becomes " 111" and then " 111 222".
        for(int i=0; i<itemnames.size(); i++)
        {
            Log.w("i====", ""+i);
            if(!birthdayname.equals(""))
            {
                birthdayname = birthdayname + "\n" + itemnames.get(i);
                Log.w("birthdayname",birthdayname);
                contact = contact + " " +itemcontact.get(i);
            }
            else
            {
                birthdayname = "\n" + itemnames.get(i);
                Log.w("birthdayname",birthdayname);
                contact = " " + itemcontact.get(i);
            }

            // If the running contact string contains a comma, only the part before the first comma
            // is kept; for example " 111, 222" becomes " 111".
            if(contact.trim().contains(","))
            {
                String[] parts = contact.split(",");
                contact = parts[0];
            }

            if(NotificationManagerCompat.from(context).areNotificationsEnabled())
            {
                Log.w("birthdayname",birthdayname);
                Log.w("contact", contact);
                // Each call reposts the notification with id 0, replacing the previous one, so
                // after the loop the shown notification carries every name accumulated so far.
                notification();
            }

            else
            {
                // This runs on every pass, so the saved name and contact are the strings
                // accumulated up to the last matching member.
                shd.clear();
                shd.putString("name",birthdayname);
                shd.putString("contact",contact);
                shd.apply();
            }

        }
    }

    /**
     * Mirrors checkdob for wedding anniversaries, using the fields ending in 1 and the keys
     * "name1" and "contact1". Only those two keys are removed, not the whole file, so the birthday
     * values that checkdob just saved stay in place.
     */
    void checkani()
    {
        shd1 = context.getSharedPreferences("notificationsp", Context.MODE_PRIVATE).edit();
        shd1.remove("name1").remove("contact1");
        shd1.apply();

        for(int i=0; i<itemnames1.size(); i++)
        {
            Log.w("i====", ""+i);
            if(!birthdayname1.equals(""))
            {
                birthdayname1 = birthdayname1 + "\n" + itemnames1.get(i);
                Log.w("birthdayname",birthdayname1);
                contact1 = contact1 + " " +itemcontact1.get(i);
            }
            else
            {
                birthdayname1 = "\n" + itemnames1.get(i);
                Log.w("birthdayname1",birthdayname1);
                contact1 = " " + itemcontact1.get(i);
            }

            if(contact1.trim().contains(","))
            {
                String[] parts = contact1.split(",");
                contact1 = parts[0];
            }

            if(NotificationManagerCompat.from(context).areNotificationsEnabled())
            {
                Log.w("birthdayname1",birthdayname1);
                Log.w("contact1", contact1);
                anniversaryNotification();
            }
            else
            {
                shd1.remove("name1").remove("contact1");
                shd1.putString("name1",birthdayname1);
                shd1.putString("contact1",contact1);
                shd1.apply();
            }
        }
    }

    /**
     * Copies the birthday lists into arrays and packs them into a Bundle under "nameArr" and
     * "contactArr". It then builds the tap target and posts the birthday notification.
     */
    void notification()
    {
        nameArr = new String[itemnames.size()];
        contactArr = new String[itemcontact.size()];

        for (int i = 0; i < itemnames.size(); i++) {
            nameArr[i] = itemnames.get(i);
            contactArr[i] = itemcontact.get(i);
        }

        Bundle bundle = new Bundle();
        bundle.putStringArray("nameArr", nameArr);
        bundle.putStringArray("contactArr", contactArr);

        // The tap target depends on how many contacts matched. With exactly one, the tap and the
        // Call action both dial that number. With two or more, or none, both open
        // Todays_Birthday1.
        if(contactArr.length!=1)
        {
            intent = new Intent(context, Todays_Birthday1.class);
            // The current time in milliseconds, truncated to an int, serves as the request code,
            // so calls made at different moments normally get distinct PendingIntents.
            pIntent2 = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0);
        }
        else
        {
            intent = new Intent(Intent.ACTION_CALL);
            // The contact string was built with a leading space, so it is trimmed before forming
            // the tel: URI.
            intent.setData(Uri.parse("tel:"+contact.trim()));
            pIntent2 = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, 0);
        }

            Notification notification = builder()
                    .setContentTitle("Birthday Notification")
                    .setContentText("Today have Birthday : \n")
                    .setSmallIcon(R.drawable.birthdayicon)
                    .addAction(R.drawable.call, "Call", pIntent2)
                    .setContentInfo("Name : "+birthdayname+ " ")
                    .setContentIntent(pIntent2)
                    .setStyle(new Notification.BigTextStyle().bigText("Name : "+birthdayname))
                    .setVibrate(new long[]{100, 200, 300})
                    .setColor(Color.parseColor("#009688"))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // FLAG_AUTO_CANCEL makes the system remove the notification once the user taps it.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Birthdays always use id 0 and anniversaries id 1, so both can be shown at once and
            // each repost replaces only its own kind.
            notificationManager.notify(0, notification);
    }

    /**
     * Does the same as notification for today's anniversaries, reading the lists ending in 1 and
     * contact1, and posts under id 1.
     */
    void anniversaryNotification()
    {
        nameArr1 = new String[itemnames1.size()];
        contactArr1 = new String[itemcontact1.size()];

        for (int i = 0; i < itemnames1.size(); i++) {
            nameArr1[i] = itemnames1.get(i);
            contactArr1[i] = itemcontact1.get(i);
        }

        Bundle bundle = new Bundle();
        bundle.putStringArray("nameArr", nameArr1);
        bundle.putStringArray("contactArr", contactArr1);

        if(contactArr1.length!=1)
        {
            intent1 = new Intent(context, Todays_Birthday1.class);
            pIntent1 = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent1, 0);
        }
        else
        {
            intent1 = new Intent(Intent.ACTION_CALL);
            intent1.setData(Uri.parse("tel:"+contact1.trim()));
            pIntent1 = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent1, 0);
        }

            Notification notification = builder()

                    .setContentTitle("Anniversary Notification")
                    .setContentText("Today have Anniversary : \n")
                    .setSmallIcon(R.drawable.birthdayicon)
                    .addAction(R.drawable.call, "Call", pIntent1)
                    .setContentInfo("Name : "+birthdayname1+ " ")
                    .setContentIntent(pIntent1)
                    .setStyle(new Notification.BigTextStyle().bigText("Name : "+birthdayname1))
                    .setVibrate(new long[]{100, 200, 300})
                    .setColor(Color.parseColor("#009688"))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .build();

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(1, notification);
    }

    /**
     * From Android O a notification is shown only on a channel: the fcm helpers' channel "10001",
     * made with the same settings as theirs.
     */
    Notification.Builder builder()
    {
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created on every call; creating a channel whose id already exists
            // does not add a second one.
            NotificationChannel channel = new NotificationChannel(NotificationHelperBirth.NOTIFICATION_CHANNEL_ID, "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
            builder.setChannelId(NotificationHelperBirth.NOTIFICATION_CHANNEL_ID);
        }
        return builder;
    }

    /**
     * Runs as an inner class so it can read cdate and fill the receiver's six lists directly; its
     * Boolean result tells onPostExecute whether the member list was parsed.
     */
    class JSONAsyncTask_datedata extends AsyncTask<String, Void, Boolean> {
        ArrayAdapter<String> dataAdapter_lodgno;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Clearing on the main thread before the download starts ensures each run begins with
            // empty match lists.
            itemnames.clear();
            itemdate.clear();
            itemcontact.clear();

            itemnames1.clear();
            itemdate1.clear();
            itemcontact1.clear();
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                HttpGet httpGet = new HttpGet(urls[0]);
                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = httpclient.execute(httpGet);

                int status = response.getStatusLine().getStatusCode();

                // Only status 200 is parsed. Any other status shuts down the connection manager
                // and falls through to return false, so no notification is posted.
                if (status == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    String data = EntityUtils.toString(entity);
                    httpclient.getConnectionManager().shutdown();

                    JSONObject jsono = new JSONObject(data);
                    // The body must be a JSON object with an array under "success". Each element
                    // needs string values for Wedding, Dob, F_name, L_name and Cell_phone; a
                    // missing key throws JSONException and makes the whole run return false.
                    JSONArray jsonarray = jsono.getJSONArray("success");
                    // Collect members whose birthday or wedding date is today
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject jb = jsonarray.getJSONObject(i);
                        String anniversary = jb.getString("Wedding");
                         String dob = jb.getString("Dob");
                         String name = jb.getString("F_name") +" "+ jb.getString("L_name");
                         String contact = jb.getString("Cell_phone");

                        // The birthday and anniversary checks are independent, so a member whose
                        // Dob and Wedding both match today is added to both sets.
                        if (dob.trim().equals(cdate.trim()))
                        {
                            if(!itemnames.equals(""))
                            {
                                itemnames.add(name);
                            }
                            else{
                                itemnames.add(" ");
                            }

                            if(!itemcontact.equals(""))
                            {
                                itemcontact.add(contact);
                            }
                            else{
                                itemcontact.add(" ");
                            }
                        }
                        if (anniversary.trim().equals(cdate.trim()))
                        {
                            if(!itemnames1.equals(""))
                            {
                                itemnames1.add(name);
                            }
                            else{
                                itemnames1.add(" ");
                            }

                            if(!itemcontact1.equals(""))
                            {
                                itemcontact1.add(contact);
                            }
                            else{
                                itemcontact1.add(" ");
                            }
                        }
                    }
                    return true;

                }
                httpclient.getConnectionManager().shutdown();
            } catch (ParseException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Parse, I/O and JSON failures are only printed, and the false result makes
            // onPostExecute skip both checks.
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (result) {

                try {
                    // checkdob must run first because it clears the entire preference file, while
                    // checkani only replaces its own two keys.
                    checkdob();
                    checkani();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
