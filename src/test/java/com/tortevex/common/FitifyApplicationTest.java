/*
 * Robolectric test of application start-up. It checks that start-up creates a notification channel
 * for every alert type, reports premium as inactive exactly once to a listener and delivers one
 * price. It then checks that a second start with the daily alert enabled arms one repeating daily
 * alarm.
 */
package com.tortevex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.tortevex.common.data.AlertType;
import com.tortevex.common.ui.alerts.AlertReceiver;
import com.tortevex.common.util.BasePremiumHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FitifyApplicationTest {

    @Test
    public void startCreatesChannelsArmsEnabledAlertsAndReportsNoPremium() {
        // The cast requires the application Robolectric builds for the test to be this class.
        FitifyApplication app = (FitifyApplication) RuntimeEnvironment.getApplication();
        List<Boolean> premium = new ArrayList<>();
        List<String> prices = new ArrayList<>();
        app.addPremiumListener(new BasePremiumHelper.PremiumHelperListener() {
            @Override
            public void onPremiumActive(boolean active) {
                premium.add(active);
            }

            @Override
            public void onPriceLoaded(String fullPrice) {
                prices.add(fullPrice);
            }
        });
        // Drains queued main-looper work, so callbacks posted during start-up have run before the
        // lists are checked.
        ShadowLooper.idleMainLooper();

        NotificationManager notificationManager = app.getSystemService(NotificationManager.class);
        for (AlertType type : AlertType.values()) {
            // Each alert type's code serves both as the channel id looked up here and as the
            // failure message.
            assertNotNull(type.code, notificationManager.getNotificationChannel(type.code));
        }
        assertEquals(List.of(false), premium);
        assertEquals(1, prices.size());

        // The daily alert switched on: the next start arms its alarm (challenges: none in this app).
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(AlertReceiver.TYPE_DAILY, true).commit();
        // Calling onCreate again reruns start-up with the preference now set. Exactly one alarm is
        // expected, with an interval of one day and a pending intent that carries the daily type
        // extra.
        app.onCreate();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlertReceiver.TYPE_DAILY,
                shadowOf(alarm.operation).getSavedIntent().getStringExtra(AlertReceiver.EXTRA_TYPE));
    }
}
