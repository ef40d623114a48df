/*
 * Exercises MainActivity through its navigation drawer, dashboard list, calendar, rating prompt,
 * back handling, notification-link extra and ads consent subscription. start and select both idle
 * the main looper after acting, so fragment transactions and posted work finish before the
 * assertions read the fragment in R.id.content or the queue of started activities. Without
 * premium, some drawer items and locked sets redirect to PremiumActivity, which the tests check
 * through the shadow's next started activity. The tests also depend on state outside the activity:
 * preferences read through PreferenceUtils, the database from DatabaseHelper.getInstance, and the
 * consent flow's subscriber count.
 */
package com.tortevex.common.ui.sets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.tortevex.ads.consent.AdsConsentManager;
import com.tortevex.common.R;
import com.tortevex.common.db.DatabaseHelper;
import com.tortevex.common.ui.about.AboutFragment;
import com.tortevex.common.ui.alerts.AlertsFragment;
import com.tortevex.common.ui.calendar.CalendarFragment;
import com.tortevex.common.ui.exercises.ExerciseListFragment;
import com.tortevex.common.ui.premium.PremiumActivity;
import com.tortevex.common.ui.settings.SettingsFragment;
import com.tortevex.common.ui.time.TimePickerActivity;
import com.tortevex.common.util.AdsConsentManagerGetter;
import com.tortevex.common.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import kotlinx.coroutines.flow.MutableStateFlow;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity start() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		return controller.get();
	}

	/**
	 * Returns whatever fragment sits in R.id.content after the item fires. When the item starts an
	 * activity instead, that may be the previous section.
	 */
	private Fragment select(MainActivity activity, int itemId) {
		NavigationView nav = activity.findViewById(R.id.nav_view);
		nav.getMenu().performIdentifierAction(itemId, 0);
		ShadowLooper.idleMainLooper();
		return activity.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@Test
	public void eachDrawerItemShowsItsSection() {
		MainActivity activity = start();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ExerciseSetsFragment);
		assertTrue(select(activity, R.id.nav_calendar) instanceof CalendarFragment);
		assertTrue(select(activity, R.id.nav_settings) instanceof SettingsFragment);
		assertTrue(select(activity, R.id.nav_alerts) instanceof AlertsFragment);
		assertTrue(select(activity, R.id.nav_exercise_list) instanceof ExerciseListFragment);
		assertTrue(select(activity, R.id.nav_about_fitify) instanceof AboutFragment);
		assertTrue(select(activity, R.id.nav_dashboard) instanceof ExerciseSetsFragment);

		// without premium, custom workouts and "go premium" lead to the premium screen; Challenges is hidden
		select(activity, R.id.nav_custom_workouts);
		// getNextStartedActivity removes the intent from the queue, so each assertion sees only
		// the launch caused by the item just selected.
		assertEquals(PremiumActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		select(activity, R.id.nav_go_premium);
		assertEquals(PremiumActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		NavigationView nav = activity.findViewById(R.id.nav_view);
		assertFalse(nav.getMenu().findItem(R.id.nav_challenges).isVisible());
		assertTrue(nav.getMenu().findItem(R.id.nav_go_premium).isVisible());
	}

	@Test
	public void freeSetOpensPickerAndLockedSetOpensPremium() {
		MainActivity activity = start();
		RecyclerView list = activity.findViewById(R.id.recycler_view);
		// An explicit 1080x1920 measure and layout make the RecyclerView create holders for the
		// first rows. Without a layout, findViewHolderForAdapterPosition returns null.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);

		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent picker = shadowOf(activity).getNextStartedActivity();
		assertEquals(TimePickerActivity.class.getName(), picker.getComponent().getClassName());
		// A free set must hand the picker its exercise_set extra, not just open it.
		assertTrue(picker.hasExtra("exercise_set"));

		// UPPER_BODY, the fourth set, is premium
		list.findViewHolderForAdapterPosition(3).itemView.performClick();
		assertEquals(PremiumActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void recordedWorkoutAppearsInCalendar() {
		ContentValues values = new ContentValues();
		values.put("datetime", System.currentTimeMillis());
		values.put("titleRes", "");
		values.put("title", "Morning routine");
		values.put("imageRes", "");
		values.put("duration", 12);
		values.put("calories", 90);
		MainActivity activity = start();
		// The record is written before the calendar is opened, so the calendar's list finds it
		// when it is built. Empty titleRes and imageRes leave only the literal title to match.
		DatabaseHelper.getInstance(activity).getWritableDatabase().insert("workout_records", null, values);

		CalendarFragment calendar = (CalendarFragment) select(activity, R.id.nav_calendar);
		ListView list = findList(calendar.getView());
		// Only item 1 is checked. Its text must carry the title plus the duration and calories
		// stored above, rendered as "12 min" and "90 kcal".
		String row = String.valueOf(list.getAdapter().getItem(1));
		assertTrue(row, row.contains("Morning routine") && row.contains("12 min") && row.contains("90 kcal"));
	}

	private static ListView findList(View root) {
		// Assumes the calendar's root view is a ViewGroup whose first child is the ListView. Any
		// other layout breaks the casts.
		return (ListView) ((android.view.ViewGroup) root).getChildAt(0);
	}

	@Test
	public void ratingPromptComesAfterEnoughLaunchesUntilFeedback() {
		PreferenceUtils prefs = new PreferenceUtils(RuntimeEnvironment.getApplication());
		// Four launches leave the flag false with no dialog shown, and the fifth sets it and shows
		// the prompt. This pins the threshold at the fifth launch.
		for (int i = 0; i < 4; i++) {
			start();
		}
		assertFalse(prefs.shouldShowRatingPrompt());
		assertNull(ShadowDialog.getLatestDialog());
		MainActivity activity = start();
		assertTrue(prefs.shouldShowRatingPrompt());
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals(activity.getString(R.string.enjoying_x, activity.getString(R.string.brand)),
				((TextView) prompt.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
		prefs.setFeedback();
		assertFalse(prefs.shouldShowRatingPrompt());
		prefs.resetFeedback(); // "no thanks" on the rate dialog: asked again after as many launches
		// The prompt is not re-enabled at once after the reset.
		assertFalse(prefs.shouldShowRatingPrompt());
	}

	@Test
	public void backGoesToDashboardBeforeFinishing() {
		MainActivity activity = start();
		select(activity, R.id.nav_settings);
		// The first back from a non-dashboard section swaps in ExerciseSetsFragment without
		// finishing. Only the second back, taken from the dashboard, finishes the activity.
		activity.getOnBackPressedDispatcher().onBackPressed();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof ExerciseSetsFragment);
		assertFalse(activity.isFinishing());
		activity.getOnBackPressedDispatcher().onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void notificationLinkOpensOnceAcrossRecreation() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(MainActivity.FCM_EXTRA_CLICK_URL, "https://example.org/news");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		// The click-URL extra makes the first setup start an ACTION_VIEW activity. After
		// recreate(), the new instance receives the same intent but must start nothing, so the
		// link opens once.
		assertEquals(Intent.ACTION_VIEW, shadowOf(controller.get()).getNextStartedActivity().getAction());
		controller.recreate();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	@Test
	public void closedDashboardStopsWaitingForAdsConsent() throws Exception {
		// Reflection reaches the private flow on the instance from AdsConsentManagerGetter. Its
		// subscriptionCount tracks active collectors.
		Field field = AdsConsentManager.class.getDeclaredField("_adConsentStatusFlow");
		field.setAccessible(true);
		MutableStateFlow<?> status = (MutableStateFlow<?>) field.get(AdsConsentManagerGetter.getInstance());
		// A baseline is read first, so the check does not depend on collectors left by other
		// activities.
		int before = status.getSubscriptionCount().getValue();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowLooper.idleMainLooper();
		assertEquals(before + 1, (int) status.getSubscriptionCount().getValue());
		// Taking the activity through pause, stop and destroy, then idling, lets the collector's
		// cancellation complete. The count must drop back to the baseline.
		controller.pause().stop().destroy();
		ShadowLooper.idleMainLooper();
		assertEquals(before, (int) status.getSubscriptionCount().getValue());
	}
}
