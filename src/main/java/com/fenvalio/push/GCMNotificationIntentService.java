/*
 * Receives Google Cloud Messaging intents on the IntentService worker thread and turns each plain
 * message into a status-bar notification. onHandleIntent asks GoogleCloudMessaging for the message
 * type. It does nothing for the send-error and deleted types. For the message type it reads the
 * "default" extra as the notification text. sendNotification builds a notification whose tap opens
 * NotificationActivity through a PendingIntent from a TaskStackBuilder. Each intent ends with
 * GcmBroadcastReceiver.completeWakefulIntent, whichever branch ran.
 */
package com.fenvalio.push;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fenvalio.notification.NotificationActivity;
import com.fenvalio.sidemenu.SideMenuParentActivity;

public class GCMNotificationIntentService extends IntentService {

    public static int NOTIFICATION_ID = 1;
    public static final String NOTIFICATION = "notification_id";
    public static final String PUSH_CONTENT = "push_msg";

    private NotificationManager mNotificationManager;
    private boolean actionExist;
    private int id;
    NotificationCompat.Builder builder;

    public static final String TAG = "GCMNotificationIntentService";
    private boolean campaignTriggered = false;
    private String message;
    public GCMNotificationIntentService() {
        super("GCMNotificationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {

            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {


            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equalsIgnoreCase(messageType)) {

                // The cast expects the "default" extra to be a String; a missing key gives null,
                // which is passed on as the content text.
                String msg = (String) extras.get("default");

                sendNotification(msg);
                Log.i(TAG, "Received: " + extras.toString());
            }

        }
        // This runs after every branch, including the empty-extras case, so the receiver's
        // completion call is made once for each handled intent.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    private void sendNotification(String strNotification) {
        // The light colour is an ARGB value, blinking 300 ms on and 1000 ms off.
        int color = 0xff00ff00;
        int onMs = 300;
        int offMs = 1000;

        try {
            Class.forName("com.fenvalio.sidemenu.SideMenuParentActivity");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        SideMenuParentActivity sm = new SideMenuParentActivity();

        Intent notificationIntent = new Intent(GCMNotificationIntentService.this, NotificationActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(notificationIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // contents each time, rather than making a new one per message.
        PendingIntent notificationPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        // Resolves the drawable named app_icon in the given package by name; getIdentifier returns
        // 0 when no such resource exists.
        int notificationImage = this.getResources().getIdentifier("app_icon", "drawable", "com.shopalongapp");

        builder.
                setSmallIcon(notificationImage).
                setContentTitle("FenvaLio").
                setContentText(strNotification).setAutoCancel(true).
                setLights(color, onMs, offMs).
                setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(notificationPendingIntent);



        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // A fixed id of 0 means each new push replaces the previous notification instead of adding
        // another.
        mNotificationManager.notify(0, builder.build());



    }

}
