/*
 * Robolectric test of the alerts settings screen inside MainActivity. Switching the daily alert on
 * requests notification permission and arms one alarm. Picking a new time in the time dialog
 * stores it and moves the alarm to that hour and minute.
 */
package com.tortevex.common.ui.alerts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.tortevex.common.R;
import com.tortevex.common.ui.sets.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlertsFragmentTest {

    @Test
    public void switchingDailyOnAndChangingItsTimeReschedules() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.EXTRA_SELECTED_ITEM, R.id.nav_alerts);
        // The selected-item extra makes MainActivity show the alerts fragment in R.id.content,
        // where it is looked up below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        AlertsFragment fragment = (AlertsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // No alarm may exist before the switch, so the count checked below comes from the click
        // alone.
        assertEquals(0, alarms.getScheduledAlarms().size());

        // The click toggles the switch, and the permission request is read back from the
        // activity's shadow.
        fragment.findPreference(AlertsFragment.NOTIFICATION_DAILY).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, alarms.getScheduledAlarms().size());

        fragment.findPreference(AlertsFragment.NOTIFICATION_DAILY_TIME).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog is found by the tag the preference library uses for preference dialogs.
        TimePreferenceDialogFragmentCompat dialog = (TimePreferenceDialogFragmentCompat) activity
                .getSupportFragmentManager().findFragmentByTag("android.support.v7.preference.PreferenceFragment.DIALOG");
        dialog.timePicker.setHour(6);
        dialog.timePicker.setMinute(45);
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // The hour is stored without a leading zero.
        assertEquals("6:45", fragment.getPreferenceManager().getSharedPreferences()
                .getString(AlertsFragment.NOTIFICATION_DAILY_TIME, null));
        // Read in the default time zone, the trigger must fall at 6:45, whether today or tomorrow.
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarms.getScheduledAlarms().get(0).getTriggerAtMs());
        assertEquals(6, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals(45, trigger.get(Calendar.MINUTE));
    }
}
