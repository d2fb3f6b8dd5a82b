/*
 * Turns each received broadcast into a system notification that shows the broadcast's "MESSAGE"
 * extra under the app name. Tapping the notification opens MainActivity, and the notification is
 * dismissed on tap.
 */
package com.briretix.account.customreceiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.briretix.account.R;
import com.briretix.account.activities.MainActivity;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The current time in milliseconds, cut down to an int, is used as the notification id.
        // Successive broadcasts therefore normally get different ids and appear as separate
        // notifications instead of replacing one another.
        int SERVER_DATA_NOTIFICATION = (int) System.currentTimeMillis();

        NotificationManager notification_manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String message = intent.getExtras().getString("MESSAGE");
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Intent notificationIntent = new Intent(context, MainActivity.class);
        // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivity to the front and
        // hands it this intent, instead of stacking a new copy on top.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        // Priority, sound, vibration and lights are set on the builder itself. The vibration
        // pattern alternates off and on durations in milliseconds, so it starts with a 2000 ms
        // wait, vibrates for 1000 ms, then waits 2000 ms.
        Notification notification_data = new NotificationCompat.Builder(context)
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setSound(notification)
                .setPriority(Notification.PRIORITY_MAX)
                .setVibrate(new long[]{2000, 1000, 2000})
                .setContentIntent(pendingIntent)
                .setLights(Color.BLUE, 3000, 3000)
                .setShowWhen(true)
                .build();
        notification_manager.notify(SERVER_DATA_NOTIFICATION, notification_data);

    }

}
