/*
 * Schedules one daily repeating alarm per alert type that delivers a broadcast to AlertReceiver,
 * and answers at fire time whether break and challenge alerts should show. The switches, chosen
 * times and last workout timestamp all live in the default SharedPreferences.
 * scheduleNotifications() cancels all three alarms and re-creates only the enabled ones. A null
 * context leaves every field null, so the other methods need a non-null one.
 */
package com.tortevex.common.ui.alerts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.tortevex.common.data.Challenge;
import com.tortevex.common.util.PreferenceUtils;
import com.tortevex.data.ExerciseRepository;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AlertScheduler {

    public static final String PREF_LAST_WORKOUT_TIMESTAMP = "last_workout_timestamp";

    private Context mContext;
    private AlarmManager mAlarmManager;
    private SharedPreferences mSharedPreferences;
    private PreferenceUtils mPreferenceUtils;
    private ExerciseRepository mExerciseRepository;

    public AlertScheduler(Context context) {
        mContext = context;
        if (context != null) {
            mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
            mExerciseRepository = ExerciseRepository.getInstance(context);
            mPreferenceUtils = new PreferenceUtils(mContext);
        }
    }

    /**
     * Cancelling works because getPendingIntent rebuilds an equal intent with the same request
     * code, which the alarm service matches to the scheduled one.
     */
    private void cancelNotifications(String key) {
        mAlarmManager.cancel(getPendingIntent(key));
    }

    private PendingIntent getPendingIntent(String key) {
        Intent intent = new Intent(mContext, AlertReceiver.class);
        intent.putExtra(AlertReceiver.EXTRA_TYPE, key);

        // From Android 12 a PendingIntent must state its mutability, so the flag is added there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getBroadcast(mContext, getRequestCode(key), intent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            return PendingIntent.getBroadcast(mContext, getRequestCode(key), intent, 0);
        }
    }

    /**
     * The three types share one intent class and differ only in an extra, which intent comparison
     * ignores, so distinct request codes keep their alarms apart; an unknown key gets 0, the same
     * as daily.
     */
    private int getRequestCode(String key) {
        switch (key) {
            case AlertReceiver.TYPE_DAILY:
                return 0;
            case AlertReceiver.TYPE_BREAK:
                return 1;
            case AlertReceiver.TYPE_CHALLENGE:
                return 2;
        }
        return 0;
    }

    /**
     * Проверим, что сегодня уже была тренировка
     */
    private boolean hasExercisedToday() {
        // True when the stored workout time is after local midnight today; 0 means no workout was
        // ever recorded. A workout at 08:00 today compares as after today's 00:00 and returns
        // true.
        long timestamp = mSharedPreferences.getLong(PREF_LAST_WORKOUT_TIMESTAMP, 0);
        if (timestamp == 0) {
            return false;
        } else {
            Calendar lastWorkoutCalendar = Calendar.getInstance();
            lastWorkoutCalendar.setTimeInMillis(timestamp);

            Calendar todayCalendar = Calendar.getInstance();
            todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
            todayCalendar.set(Calendar.MINUTE, 0);
            todayCalendar.set(Calendar.SECOND, 0);
            todayCalendar.set(Calendar.MILLISECOND, 0);

            return lastWorkoutCalendar.after(todayCalendar);
        }
    }

    /**
     * Поставить уведомление на определённое время
     */
    private void scheduleNotifications(int hourOfDay, int minute, String key) {
        Log.d("AlertScheduler", "scheduleNotifications for " + hourOfDay + ":" + minute + " " + key);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // If the time has already passed today, the first trigger moves to tomorrow; at 18:00 with
        // a 17:30 setting it fires tomorrow at 17:30, then every day.
        if (calendar.before(Calendar.getInstance())) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            Log.d("AlertScheduler", "will trigger tomorrow");
        } else {
            Log.d("AlertScheduler", "will trigger today");
        }

        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
                getPendingIntent(key));
    }

    /**
     * Поставить уведомление на определённое время
     */
    private void scheduleNotifications(String timeKey, String notificationKey) {
        // Times are stored as hour and minute joined by a colon, falling back to 17:30, which
        // splits into 17 and 30.
        String[] time = mSharedPreferences.getString(timeKey, AlertsFragment.DEFAULT_TIME).split(":");
        int hourOfDay = Integer.valueOf(time[0]);
        int minute = Integer.valueOf(time[1]);
        scheduleNotifications(hourOfDay, minute, notificationKey);
    }

    public void init() {
        // Turns the challenge alert on only when the key is absent, so an earlier choice is kept.
        if (!mSharedPreferences.contains(AlertReceiver.TYPE_CHALLENGE)) {
            mSharedPreferences.edit().putBoolean(AlertReceiver.TYPE_CHALLENGE, true).apply();
        }
    }

    /**
     * Поставить уведомления
     */
    public void scheduleNotifications() {
        // отменить текущие уведомления
        cancelNotifications(AlertReceiver.TYPE_DAILY);
        // All three are cancelled first so that switched-off types stop and changed times leave no
        // old alarm behind.
        cancelNotifications(AlertReceiver.TYPE_BREAK);
        cancelNotifications(AlertReceiver.TYPE_CHALLENGE);

        // получим состояние вкл\выкл для уведомлений
        boolean daily = mSharedPreferences.getBoolean(AlertReceiver.TYPE_DAILY, false);
        boolean last = mSharedPreferences.getBoolean(AlertReceiver.TYPE_BREAK, false);
        boolean challenge = mSharedPreferences.getBoolean(AlertReceiver.TYPE_CHALLENGE, true);

        // поставим новые
        if (daily) {
            scheduleNotifications(AlertsFragment.NOTIFICATION_DAILY_TIME, AlertReceiver.TYPE_DAILY);
        }
        if (last) {
            scheduleNotifications(AlertsFragment.NOTIFICATION_BREAK_TIME, AlertReceiver.TYPE_BREAK);
        }
        // The challenge alarm needs challenges in the repository as well as the switch.
        if (challenge && mExerciseRepository.hasChallenges()) {
            scheduleNotifications(AlertsFragment.NOTIFICATION_CHALLENGE_TIME, AlertReceiver.TYPE_CHALLENGE);
        }
    }

    /**
     * Показывать ли нотификацию про перерыв
     */
    public boolean shouldShowBreakNotification() {
        long lastWorkoutTimestamp = mSharedPreferences.getLong(PREF_LAST_WORKOUT_TIMESTAMP, 0);
        return shouldShowBreakNotification(lastWorkoutTimestamp);
    }

    /**
     * Показывать ли нотификацию про перерыв
     */
    boolean shouldShowBreakNotification(long lastWorkoutTimestamp) {
        // Break alerts show only when the last workout was before the start of yesterday, meaning
        // none yesterday or today. On a Wednesday the threshold is Tuesday 00:00, so a Monday
        // workout returns true and a Tuesday one false; no recorded workout returns false.
        if (lastWorkoutTimestamp == 0) {
            return false;
        } else {
            Calendar lastWorkoutCalendar = Calendar.getInstance();
            lastWorkoutCalendar.setTimeInMillis(lastWorkoutTimestamp);

            Calendar todayCalendar = Calendar.getInstance();
            todayCalendar.set(Calendar.HOUR_OF_DAY, 0);
            todayCalendar.set(Calendar.MINUTE, 0);
            todayCalendar.set(Calendar.SECOND, 0);
            todayCalendar.set(Calendar.MILLISECOND, 0);
            todayCalendar.add(Calendar.DATE, -1);

            return lastWorkoutCalendar.before(todayCalendar);
        }
    }

    public boolean shouldShowChallengeNotification() {
        List<Challenge> challenges = mExerciseRepository.getChallenges();

        boolean hasActiveChallenges = false;
        for (Challenge c : challenges) {
            int progress = mPreferenceUtils.getChallengeProgress(c.id);
            // A challenge counts as active when its stored progress is strictly between 0 and 30;
            // the alert shows only with an active challenge and no workout today.
            if (progress > 0 && progress < 30) {
                hasActiveChallenges = true;
            }
        }

        boolean exercisedToday = hasExercisedToday();
        Log.d("AlertScheduler",
                "shouldShowChallengeNotification " + hasActiveChallenges + " " + exercisedToday);
        return hasActiveChallenges && !exercisedToday;
    }

    /**
     * Записать, что была тренировка
     */
    public void trackWorkout() {
        // The current time written here is what hasExercisedToday and the break check read.
        mSharedPreferences.edit().putLong(PREF_LAST_WORKOUT_TIMESTAMP, new Date().getTime()).apply();
    }
}
