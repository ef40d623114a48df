/*
 * Robolectric test of when AlertScheduler first fires the daily alert: a time a little ahead fires
 * today, and a time just past fires the next day.
 */
package com.tortevex.common.ui.alerts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlertSchedulerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Arms the daily alert at now + offsetMinutes (as "H:mm") and returns ms from now to its first trigger. */
    private long firstTriggerIn(int offsetMinutes) {
        Calendar time = Calendar.getInstance();
        long now = time.getTimeInMillis();
        time.add(Calendar.MINUTE, offsetMinutes);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(AlertReceiver.TYPE_DAILY, true)
                .putString(AlertsFragment.NOTIFICATION_DAILY_TIME,
                        TimePreference.timeToString(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)))
                .commit();
        new AlertScheduler(app).scheduleNotifications();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Alarm 0 is read on each call, so rescheduling must leave the newest alarm at index 0.
        return alarms.getScheduledAlarms().get(0).getTriggerAtMs() - now;
    }

    @Test
    public void timeStillAheadFiresTodayAndPassedTimeTomorrow() {
        long minute = 60_000L;
        // With now at 10:30:20, +2 stores 10:32, a trigger 1 min 40 s ahead. −2 stores 10:28,
        // which is next reached tomorrow, 23 h 57 min 40 s ahead.
        long ahead = firstTriggerIn(2);
        assertTrue("ahead " + ahead, ahead > 0 && ahead <= 2 * minute);
        long passed = firstTriggerIn(-2);
        assertTrue("passed " + passed, passed > 23 * 60 * minute && passed <= 24 * 60 * minute);
    }
}
