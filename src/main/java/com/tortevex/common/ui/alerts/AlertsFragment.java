/*
 * Shows the alert switches and times as preferences and keeps the alarms in step with them. While
 * resumed, it listens to SharedPreferences. On every change it refreshes the time summaries, asks
 * for the notification permission or opens the channel settings when a switch turns on, then has
 * AlertScheduler rebuild all alarms. Time entries open TimePreferenceDialogFragmentCompat, and
 * challenge entries are hidden when the repository has no challenges.
 */
package com.tortevex.common.ui.alerts;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.tortevex.common.R;
import com.tortevex.common.util.NotificationHelper;
import com.tortevex.data.ExerciseRepository;

import java.util.Calendar;

public class AlertsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * The switch keys equal AlertReceiver's type strings, so the scheduler and the receiver read
	 * the same entries, and each key doubles as its channel id.
	 */
	public static final String NOTIFICATION_DAILY = "notification_daily";
	public static final String NOTIFICATION_DAILY_TIME = "notification_daily_time";
	public static final String NOTIFICATION_BREAK = "notification_break";
	public static final String NOTIFICATION_BREAK_TIME = "notification_break_time";
	public static final String NOTIFICATION_CHALLENGE = "notification_challenge";
	public static final String NOTIFICATION_CHALLENGE_TIME = "notification_challenge_time";
	public static final String NOTIFICATION_CHALLENGE_CATEGORY = "notification_challenge_category";
	public static final String DEFAULT_TIME = "17:30";
	private static final int NOTIFICATION_PERMISSION_CODE = 1;

	AlertScheduler mAlertScheduler;
	NotificationHelper mNotificationHelper;
	ExerciseRepository mExerciseRepository;

	/**
	 * Only the hour and minute are used; 17:30 shows as 17:30 with the device's 24-hour setting
	 * and as 05:30 PM without it.
	 */
	private CharSequence formatTime(int hourOfDay, int minute) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		calendar.set(Calendar.MINUTE, minute);
		String format = DateFormat.is24HourFormat(getContext()) ? "HH:mm" : "hh:mm a";
		return DateFormat.format(format, calendar);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAlertScheduler = new AlertScheduler(getContext());
		mNotificationHelper = new NotificationHelper(getContext());
		mExerciseRepository = ExerciseRepository.getInstance(getContext());
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		setPreferencesFromResource(R.xml.alerts, rootKey);

		// summaries
		onSharedPreferenceChanged(getPreferenceScreen().getSharedPreferences(), NOTIFICATION_DAILY_TIME);
		onSharedPreferenceChanged(getPreferenceScreen().getSharedPreferences(), NOTIFICATION_BREAK_TIME);
		onSharedPreferenceChanged(getPreferenceScreen().getSharedPreferences(), NOTIFICATION_CHALLENGE_TIME);
	}

	@Override
	public void onDisplayPreferenceDialog(Preference preference) {
		DialogFragment dialogFragment = null;
		if(preference instanceof TimePreference)
		{
			dialogFragment = new TimePreferenceDialogFragmentCompat();
			Bundle bundle = new Bundle(1);
			// The key goes under the argument name the library dialog uses to find its preference,
			// and the target fragment set below is where it looks that preference up.
			bundle.putString("key", preference.getKey());
			dialogFragment.setArguments(bundle);
		}

		if(dialogFragment != null)
		{
			dialogFragment.setTargetFragment(this, 0);
			dialogFragment.show(this.getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
		}
		else {
			super.onDisplayPreferenceDialog(preference);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering in onPause pairs with registering in onResume, so the listener runs only
		// while the screen is in front.
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// обновить summary для выбранного времени
		Log.d("AlertsFragment", "change " + key);
		if (key.equals(NOTIFICATION_DAILY_TIME) || key.equals(NOTIFICATION_BREAK_TIME)
				|| key.equals(NOTIFICATION_CHALLENGE_TIME)) {
			String[] time = sharedPreferences.getString(key, DEFAULT_TIME).split(":");
			CharSequence value = formatTime(Integer.valueOf(time[0]), Integer.valueOf(time[1]));

			Preference preference = findPreference(key);
			preference.setSummary(value);
		}

		// проверить разрешение на показ нотификаций
		if ((key.equals(NOTIFICATION_DAILY) || key.equals(NOTIFICATION_BREAK) || key.equals(NOTIFICATION_CHALLENGE)) &&
				sharedPreferences.getBoolean(key, false)) {
			if (!mNotificationHelper.isNotificationPermissionGranted() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// запросить разрешение
				mNotificationHelper.requestNotificationPermission(getActivity(), NOTIFICATION_PERMISSION_CODE);
			} else if (!mNotificationHelper.isChannelEnabled(key)) {
				// открыть настройки канала
				mNotificationHelper.openChannelSettings(key);
			}
		}

		// пересоздать нотификации
		if (mAlertScheduler != null) {
			// Every change, including time keys, rebuilds all alarms rather than just the affected
			// type.
			mAlertScheduler.scheduleNotifications();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// paddings
		int paddingSide = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		int paddingVertical = getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);

		view.setPadding(paddingSide, 0, paddingSide, 0);
		getListView().setPadding(0, paddingVertical, 0, paddingVertical);
		getListView().setClipToPadding(false);

		// visibility for challenges notifications
		findPreference(NOTIFICATION_CHALLENGE).setVisible(mExerciseRepository.hasChallenges());
		findPreference(NOTIFICATION_CHALLENGE_TIME).setVisible(mExerciseRepository.hasChallenges());
		findPreference(NOTIFICATION_CHALLENGE_CATEGORY).setVisible(mExerciseRepository.hasChallenges());
	}

}
