/*
 * Lists the scheduled notification kinds, each with the request code that keys its alarm.
 */
package com.tortevex.core.notification

enum class ScheduledNotificationType(override val requestCode: Int) : NotificationType {
    NEXT_WORKOUT(0),
    WELCOME(1),
    DISCOUNT(2),
    WORKOUT_DAY(3),
    RETENTION(8),
    TRIAL_REMINDER(9);
}
