/*
 * Hosts a TimePicker for a TimePreference: binding loads the preference's hour and minute, and a
 * positive close writes the picked values back and persists them as a string if the change
 * listener accepts it.
 */
package com.tortevex.common.ui.alerts;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

public class TimePreferenceDialogFragmentCompat extends PreferenceDialogFragmentCompat implements DialogPreference.TargetFragment {

	TimePicker timePicker = null;

	@Override
	public Preference findPreference(CharSequence key) {
		// Any key resolves to this dialog's own preference.
		return getPreference();
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		// check format
		boolean is24HourFormat = DateFormat.is24HourFormat(getContext());
		timePicker.setIs24HourView(is24HourFormat);

		// date
		TimePreference timePreference = (TimePreference) getPreference();
		timePicker.setCurrentHour(timePreference.hour);
		timePicker.setCurrentMinute(timePreference.minute);
	}

	@Override
	protected View onCreateDialogView(Context context) {
		// Created here because the library builds the dialog view before onBindDialogView uses the
		// field.
		timePicker = new TimePicker(context);
		return timePicker;
	}

	@Override
	public void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			TimePreference timePreference = (TimePreference) getPreference();
			timePreference.hour = timePicker.getCurrentHour();
			timePreference.minute = timePicker.getCurrentMinute();
			String s = TimePreference.timeToString(timePreference.hour, timePreference.minute);

			if (timePreference.callChangeListener(s)) {
				// Persisting changes SharedPreferences, which triggers the alerts screen's
				// listener to update the summary and reschedule.
				timePreference.persistStringValue(s);
			}
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		builder.setTitle(null);
	}
}
