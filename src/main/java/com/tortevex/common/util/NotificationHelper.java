/*
 * Sets up the app's notification channels, checks their state, and checks and asks for the right
 * to post notifications. initNotificationChannels registers a channel for each AlertType value on
 * Android 8 and later. isChannelEnabled and openChannelSettings then take one of those channel
 * ids. isNotificationPermissionGranted and requestNotificationPermission cover the runtime
 * permission, and the request's result comes back to the given activity under requestCode. All
 * calls go through the stored context and the NotificationManagerCompat made from it at
 * construction.
 */
package com.tortevex.common.util;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.tortevex.common.R;
import com.tortevex.common.data.AlertType;

/**
 * Notification channels (one per AlertType, its code as the channel id) and the notification
 * permission.
 */
public class NotificationHelper {

    private final Context mContext;
    private final NotificationManagerCompat mNotificationManager;

    public NotificationHelper(Context context) {
        mContext = context;
        // The compat manager is made once here and reused by every channel and status call below.
        mNotificationManager = NotificationManagerCompat.from(context);
    }

    public void initNotificationChannels() {
        // Channels exist only from Android 8 (API 26), so on older versions there is nothing to
        // create.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        for (AlertType type : AlertType.values()) {
            // The channel id is the type's code and its visible name is the localized title from
            // getChannelName. Every channel starts at default importance, which the user may
            // change later in the system settings.
            NotificationChannel channel = new NotificationChannel(type.code, mContext.getString(getChannelName(type)),
                    NotificationManager.IMPORTANCE_DEFAULT);
            mNotificationManager.createNotificationChannel(channel);
        }
    }

    private static int getChannelName(AlertType type) {
        switch (type) {
            case BREAK:
                return R.string.alert_break_title;
            case CHALLENGE:
                return R.string.alert_challenge_title;
            // Every type other than BREAK and CHALLENGE gets the daily title.
            default:
                return R.string.alert_daily_title;
        }
    }

    /** Below Android 13 no runtime permission is needed. */
    public boolean isNotificationPermissionGranted() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(mContext, Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED;
    }

    public void requestNotificationPermission(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, requestCode);
    }

    public boolean isChannelEnabled(String channelId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Without channels, the app-wide notification switch decides.
            return mNotificationManager.areNotificationsEnabled();
        }
        NotificationChannel channel = mNotificationManager.getNotificationChannel(channelId);
        // A channel that was never created counts as off, and so does one the user set to no
        // importance.
        return channel != null && channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    /** Opens the system settings of the channel (of the app's notifications below Android 8). */
    public void openChannelSettings(String channelId) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, mContext.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", mContext.getPackageName(), null));
        }
        mContext.startActivity(intent);
    }
}
