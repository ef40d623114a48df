/*
 * Maps each reminder to a key string and a message resource, and fromCode scans the constants in
 * order to turn a stored key back into its constant.
 */
package com.tortevex.common.data;

import com.tortevex.common.R;

/**
 * Reminder types. The code is the preference key and the notification channel id.
 */
public enum AlertType {
    DAILY("notification_daily", R.string.alert_daily_message),
    BREAK("notification_break", R.string.alert_break_message),
    CHALLENGE("notification_challenge", R.string.alert_challenge_message);

    public final String code;
    public final int message;

    AlertType(String code, int message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Returns null when no constant's code matches, including for a null argument, because equals
     * is called on the constant's own code.
     */
    public static AlertType fromCode(String code) {
        for (AlertType type : values()) {
            if (type.code.equals(code)) {
                return type;
            }
        }
        return null;
    }
}
