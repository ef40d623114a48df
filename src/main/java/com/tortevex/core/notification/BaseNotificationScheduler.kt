/*
 * Schedules and cancels broadcast alarms that deliver notifications to the alarm receiver class.
 * scheduleWorkoutDayNotification turns an HH:mm string into the next future occurrence and passes
 * it to setNotificationAlarm. setNotificationAlarm enables the boot receiver, packs the type name
 * and an optional Parcelable into a Bundle, and registers a wake-up alarm with AlarmManager.
 * Alarms are keyed by a request code taken from the notification type. Cancelling therefore
 * rebuilds a PendingIntent with the same receiver and request code.
 */
package com.tortevex.core.notification

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import java.util.Calendar
import java.util.Date
import timber.log.Timber

/**
 * Subclasses supply the receiver that handles fired alarms and the boot receiver that
 * setNotificationAlarm switches on.
 */
open class BaseNotificationScheduler(
        open val context: Context,
        private val alarmReceiverClass: Class<*>,
        private val bootReceiverClass: Class<*>
) {

    /**
     * Keys under which the alarm Intent carries its Bundle and the Bundle carries the type name
     * and payload.
     */
    companion object {
        const val TAG = "NotificationScheduler"

        const val EXTRA_BUNDLE = "bundle"
        const val EXTRA_NOTIFICATION_DATA = "promo_notification_data"
        const val EXTRA_NOTIFICATION_TYPE = "notification_type"
    }

    /**
     * Cancels the scheduled workout day notification
     */
    fun cancelWorkoutDayNotifications() {
        // Extras are ignored when PendingIntents are matched, so this bare Intent finds the alarm
        // scheduled with a Bundle.
        val notificationIntent = Intent(context, alarmReceiverClass)
        PendingIntent.getBroadcast(
                context,
                ScheduledNotificationType.WORKOUT_DAY.requestCode,
                notificationIntent,
                PendingIntent.FLAG_IMMUTABLE
        ).cancel()
    }

    /**
     * Schedules workout day notification for the given time
     *
     * @param workoutNotificationTime workout time in HH:mm format
     */
    fun scheduleWorkoutDayNotification(workoutNotificationTime: String) {
        // Input without a colon throws IndexOutOfBoundsException, and non-numeric parts throw
        // NumberFormatException; anything after a second colon is ignored.
        val (hour, minute) = workoutNotificationTime.split(":")
        val time = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, hour.toInt())
            set(Calendar.MINUTE, minute.toInt())
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Example: at 20:00, "07:30" gives today 07:30, which is already past, so the alarm is set
        // for tomorrow 07:30. A time equal to now also counts as past.
        if (time.timeInMillis <= Date().time) {
            time.add(Calendar.DATE, 1)
        } // schedule for tomorrow
        // Only one alarm is set, so the next day's notification needs another call.
        setNotificationAlarm(ScheduledNotificationType.WORKOUT_DAY, time)
    }

    protected fun setNotificationAlarm(type: ScheduledNotificationType, calendar: Calendar, data: Parcelable? = null, order: Int? = null) {
        Timber.d("setNotificationAlarm $type ${calendar.time}")

        // Skip scheduling into the past
        if (calendar.before(Calendar.getInstance())) {
            Timber.w("Cannot schedule into the past")
            return
        }

        // Enable boot receiver to restore notifications after device restart
        val receiver = ComponentName(context, bootReceiverClass)
        // Each call enables the boot receiver again, and DONT_KILL_APP keeps the running process
        // alive.
        context.packageManager.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)

        val bundle = Bundle()
        data?.let { bundle.putParcelable(EXTRA_NOTIFICATION_DATA, it) }
        bundle.putString(EXTRA_NOTIFICATION_TYPE, type.name)
        val alarmIntent = Intent(context, alarmReceiverClass)
        alarmIntent.putExtra(EXTRA_BUNDLE, bundle)

        // Example: DISCOUNT has request code 2, so order 3 gives 3 + 20 = 23, while no order gives
        // 2. This lets one type hold several alarms at once.
        val requestCode = order?.let { it + type.requestCode * 10 } ?: type.requestCode
        // FLAG_CANCEL_CURRENT drops any existing PendingIntent with this request code, so the new
        // extras replace the old ones.
        val pendingIntent = PendingIntent.getBroadcast(context, requestCode, alarmIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT)
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // RTC_WAKEUP reads the time as wall-clock milliseconds and wakes the device, and the alarm
        // may fire even in idle mode.
        am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, pendingIntent)
    }
}
