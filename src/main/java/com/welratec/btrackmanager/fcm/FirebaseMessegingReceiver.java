/*
 * Turns incoming Firebase data messages into one on-screen notification that opens MainActivity.
 * onCreate runs before any message arrives and fills the fields the later calls rely on: the
 * channel id from resources, a builder bound to that channel, and the notification manager.
 * onMessageReceived reads the "title" and "body" entries from the data map and passes them to
 * createNotification. A missing key arrives there as null.
 */
package com.welratec.btrackmanager.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welratec.btrackmanager.R;
import com.welratec.btrackmanager.session.SessionHelper;
import com.welratec.btrackmanager.ui.activity.MainActivity;

public class FirebaseMessegingReceiver extends FirebaseMessagingService {

    private SessionHelper helper;
    private NotificationCompat.Builder notification;
    private NotificationManager notificationManager;
    public static int notify_no = 0;
    private static final String GCM_GROUP = "gcm_group";
    String CHANNEL_ID;

    @Override
    public void onCreate() {
        super.onCreate();
        helper = new SessionHelper(this);
        // Read once here so that the builder field and the channel registered in
        // createNotification use the same id.
        CHANNEL_ID = getString(R.string.default_notification_channel_id);
        notification = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.e("FCM", "Call onMessageReceived\n" + remoteMessage);
        createNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"));
    }

    public void createNotification(String title, String message) {

        // The boolean extra isFromNotification travels with the launch intent for MainActivity to
        // read.
        Intent intent = new Intent(FirebaseMessegingReceiver.this, MainActivity.class);
        intent.putExtra("isFromNotification", true);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // and overwrite its extras each time. FLAG_ONE_SHOT lets that intent fire only once.
        PendingIntent pendingNotificationIntent = PendingIntent.getActivity(FirebaseMessegingReceiver.this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Channels exist only from API 26. Registering an id that already exists adds no
        // duplicate, so repeating this for each message still leaves one channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
            notification.setChannelId(CHANNEL_ID);
        }
        // The default notification sound is given to setSound. From API 26 on, the channel's own
        // settings govern sound instead.
        Uri path = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(FirebaseMessegingReceiver.this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(path)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setGroup("Btrack Manager")
                .setContentIntent(pendingNotificationIntent);

        // The expanded view uses lay_notify_view, filled with the launcher icon, app name, title
        // and message. The collapsed view keeps the standard title and text.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.lay_notify_view);

        remoteViews.setImageViewResource(R.id.iv_appicon, R.mipmap.ic_launcher);
        remoteViews.setTextViewText(R.id.tv_app_name, getString(R.string.app_name));
        remoteViews.setTextViewText(R.id.tv_title, title);
        remoteViews.setTextViewText(R.id.tv_msg, message);
        builder.setContentIntent(pendingNotificationIntent);
        builder.setGroupSummary(true);
        builder.setCustomBigContentView(remoteViews);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 0 makes each new message replace the previous notification instead of
        // stacking.
        notificationManager.notify(0, builder.build());

    }
}
