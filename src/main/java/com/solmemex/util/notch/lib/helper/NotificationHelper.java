/*
 * Builds the notification the overlay service shows while running in the foreground. Each build
 * first registers a silent notification channel under CHANNEL_ID that shows no badge. The
 * notification builder then targets that same channel id, so the notification is posted under that
 * channel on Oreo and later.
 */
package com.solmemex.util.notch.lib.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.solmemex.util.notch.R;
import com.solmemex.util.notch.lib.utility.Utilities;

public class NotificationHelper {

    /**
     * ServiceNotch passes this id to startForeground.
     */
    public static final int NOTIFICATION_ID_SERVICE = 89653;
    /**
     * Shared by the channel created here and the notification builder, so the two must stay
     * identical.
     */
    public static final String CHANNEL_ID = "i_notch_x_app_channel_01";

    private Context mContext;
    private NotificationManager mNotificationManager;

    public NotificationHelper(Context context) {
        mContext = context;
    }

    /**
     * Also assigns mNotificationManager, which is set nowhere else.
     */
    private void createNotificationChannel() {
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        // NotificationChannel exists only from API 26. On earlier versions NotificationCompat
        // ignores the channel id passed to the builder.
        if (Utilities.checkIsOreo()) {
            CharSequence name = "i_notch_x_app_channel";
            String description = "Notification channel for notch app";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setDescription(description);
            // A null sound URI makes notifications on this channel silent.
            channel.setSound(null, null);
            channel.setShowBadge(false);

            // Creating a channel with an id that already exists does not add a second channel, so
            // repeating this on every build is harmless.
            mNotificationManager.createNotificationChannel(channel);
        }
    }


    public Notification createNotificationServiceForeground() {
        createNotificationChannel();

        Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);

        // Create notification builder.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID);

        builder.setSmallIcon(R.drawable.icon_service_running);
        builder.setLargeIcon(bm);
        builder.setContentTitle(mContext.getString(R.string.notification_service_title));
        builder.setContentText(mContext.getString(R.string.notification_service_message));
        // This priority governs versions before Oreo. From Oreo the channel importance applies
        // instead.
        builder.setPriority(Notification.PRIORITY_LOW);

        // Build the notification.
        return builder.build();
    }
}
