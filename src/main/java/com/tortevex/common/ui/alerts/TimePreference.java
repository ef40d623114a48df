/*
 * Parses the stored "H:mm" string into the public hour and minute fields, and exposes
 * persistString so the editor can save a value built by timeToString.
 */
package com.tortevex.common.ui.alerts;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import java.util.Locale;

/**
 * A time of day, stored as an "H:mm" string and edited in TimePreferenceDialogFragmentCompat.
 */
public class TimePreference extends DialogPreference {

    public int hour;
    public int minute;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only the minutes are zero-padded, so 7 and 5 give "7:05"; Locale.US keeps the digits ASCII.
     */
    public static String timeToString(int h, int m) {
        return String.format(Locale.US, "%d:%02d", h, m);
    }

    public void persistStringValue(String value) {
        persistString(value);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // The persisted string wins over the XML default, which wins over
        // AlertsFragment.DEFAULT_TIME; a value of "18:30" then splits into hour 18 and minute 30.
        String value = getPersistedString(defaultValue != null ? (String) defaultValue : AlertsFragment.DEFAULT_TIME);
        String[] time = value.split(":");
        hour = Integer.parseInt(time[0]);
        minute = Integer.parseInt(time[1]);
    }
}
