/*
 * Robolectric tests of the alert receiver. One fires the daily alarm armed by AlertScheduler and
 * checks the posted notification, its channel, the screen it opens and the analytics event. The
 * other delivers break alerts directly and checks that they depend on how long ago the last
 * workout was.
 */
package com.tortevex.common.ui.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tortevex.common.R;
import com.tortevex.common.ui.sets.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertReceiverTest {

    /**
     * These fields are built per test instance from the application Robolectric creates for that
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private final NotificationManager notificationManager = app.getSystemService(NotificationManager.class);

    @Test
    public void dailyAlarmPostsNotificationThatOpensDashboard() {
        prefs.edit().putBoolean(AlertReceiver.TYPE_DAILY, true).commit();
        new AlertScheduler(app).scheduleNotifications();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Firing the first scheduled alarm sends its pending intent, and the looper is drained so
        // the receiver's work has run before notifications are read.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        ShadowLooper.idleMainLooper();

        List<Notification> posted = shadowOf(notificationManager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(AlertReceiver.TYPE_DAILY, notification.getChannelId());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // R.id values are non-zero, so the default 0 makes this check fail if the extra is
        // missing.
        assertEquals(R.id.nav_dashboard, opened.getIntExtra("selected_item", 0));
        List<FirebaseAnalytics.LoggedEvent> events = FirebaseAnalytics.getInstance(app).getLoggedEvents();
        // Only the most recent logged event is checked, so any earlier events do not affect the
        // result.
        assertEquals("alert_shown", events.get(events.size() - 1).name);
    }

    @Test
    public void breakAlertShowsOnlyWhenYesterdayHadNoWorkout() {
        long day = AlarmManager.INTERVAL_DAY;
        // A workout one day ago must suppress the break alert. Moving it to two days ago must post
        // exactly one, on the break channel.
        prefs.edit().putLong(AlertScheduler.PREF_LAST_WORKOUT_TIMESTAMP, System.currentTimeMillis() - day).commit();
        receive(AlertReceiver.TYPE_BREAK);
        assertEquals(0, shadowOf(notificationManager).size());

        prefs.edit().putLong(AlertScheduler.PREF_LAST_WORKOUT_TIMESTAMP, System.currentTimeMillis() - 2 * day).commit();
        receive(AlertReceiver.TYPE_BREAK);
        assertEquals(1, shadowOf(notificationManager).size());
        assertEquals(AlertReceiver.TYPE_BREAK, shadowOf(notificationManager).getAllNotifications().get(0).getChannelId());
    }

    /**
     * Calls onReceive directly, skipping the alarm manager, with the alert type in the extra the
     * receiver reads.
     */
    private void receive(String type) {
        new AlertReceiver().onReceive(app, new Intent(app, AlertReceiver.class).putExtra(AlertReceiver.EXTRA_TYPE, type));
    }
}
