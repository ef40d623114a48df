/*
 * Receives the daily alarm broadcasts set by AlertScheduler and maps the type extra to an
 * AlertType. If that alert is still relevant, it posts a notification that opens MainActivity on
 * the challenges or dashboard item, then logs an alert_shown analytics event. Break and challenge
 * alerts are re-checked here at fire time through AlertScheduler.
 */
package com.tortevex.common.ui.alerts;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.tortevex.common.R;
import com.tortevex.common.data.AlertType;
import com.tortevex.common.ui.sets.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AlertReceiver extends BroadcastReceiver {

	public static final String EXTRA_TYPE = "type";

	/**
	 * These strings are also the on/off preference keys read by AlertScheduler and the
	 * notification channel ids passed to setChannelId.
	 */
	public static final String TYPE_DAILY = "notification_daily";
	public static final String TYPE_BREAK = "notification_break";
	public static final String TYPE_CHALLENGE = "notification_challenge";

	/**
	 * Проверить, нужно ли показывать нотификацию данного типа
	 */
	private boolean shouldShowNotification(Context context, AlertType alertType) {
		// Daily alerts always pass because their alarm exists only while enabled; break and
		// challenge alarms repeat every day, so their conditions are checked at delivery.
		AlertScheduler alertScheduler = new AlertScheduler(context);
		switch (alertType) {
			case DAILY:
				return true;
			case BREAK:
				return alertScheduler.shouldShowBreakNotification();
			case CHALLENGE:
				return alertScheduler.shouldShowChallengeNotification();
		}
		return false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String type = intent.getStringExtra(EXTRA_TYPE);
		Log.d("AlertReceiver", "onReceive " + type);

		AlertType alertType = AlertType.fromCode(type);
		if (alertType == null || !shouldShowNotification(context, alertType)) {
			return;
		}

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
		builder.setSmallIcon(R.drawable.ic_stat_notification);
		builder.setContentTitle(context.getString(R.string.apps_app_name));
		builder.setContentText(context.getString(alertType.message));

		// creates an intent for the notification
		Intent notificationIntent = new Intent(context, MainActivity.class);
		// A distinct action per delivery keeps this PendingIntent from matching an earlier one
		// with the same request code, since extras do not count when intents are compared.
		notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
		if (alertType == AlertType.CHALLENGE) {
			Log.d("AlertReceiver", "intent = challenges");
			notificationIntent.putExtra("selected_item", R.id.nav_challenges);
		} else {
			Log.d("AlertReceiver", "intent = dashboard");
			notificationIntent.putExtra("selected_item", R.id.nav_dashboard);
		}
		PendingIntent pIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		builder.setContentIntent(pIntent);
		builder.setAutoCancel(true);
		builder.setChannelId(type);
		builder.setColor(context.getResources().getColor(R.color.colorPrimary));

		// creates notification
		Notification notification = builder.build();
		NotificationManagerCompat manager = NotificationManagerCompat.from(context);
		// Using the type's ordinal as the id makes a new alert replace the previous one of the
		// same type, while different types coexist.
		manager.notify(alertType.ordinal(), notification);

		// send notification event
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		FirebaseAnalytics.getInstance(context).logEvent("alert_shown", bundle);
	}

}
