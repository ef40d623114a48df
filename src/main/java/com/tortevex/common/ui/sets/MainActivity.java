/*
 * Hosts the drawer-driven sections: showSection swaps a single content container, and
 * mSelectedItemId records the current drawer item so the title, checked state and Back handling
 * agree. onCreate, onNewIntent and onNavigationItemSelected each turn an item id into either a
 * fragment or the premium purchase screen started with REQUEST_PREMIUM, whose results are
 * forwarded to a PremiumFragment. Premium changes arrive through the application's listener list
 * between onCreate and onDestroy and refresh the drawer and dashboard. onCreate also runs launch
 * work: notification links, the rating prompt, a remote-config dialog, ad consent and a security
 * provider update.
 */
package com.tortevex.common.ui.sets;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortevex.common.FitifyApplication;
import com.tortevex.common.R;
import com.tortevex.common.ui.about.AboutFragment;
import com.tortevex.common.ui.alerts.AlertsFragment;
import com.tortevex.common.ui.calendar.CalendarFragment;
import com.tortevex.common.ui.challenges.ChallengesListFragment;
import com.tortevex.common.ui.custom.CustomWorkoutsFragment;
import com.tortevex.common.ui.exercises.ExerciseListFragment;
import com.tortevex.common.ui.premium.PremiumFragment;
import com.tortevex.common.ui.settings.SettingsFragment;
import com.tortevex.common.util.AdsConsentManagerGetter;
import com.tortevex.common.util.BasePremiumHelper;
import com.tortevex.common.util.PreferenceUtils;
import com.tortevex.common.util.PremiumHelperFactory;
import com.tortevex.common.util.Utils;
import com.tortevex.core.util.ProviderInstallerListenerImpl;
import com.tortevex.data.ExerciseRepository;
import com.google.android.gms.security.ProviderInstaller;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
		BasePremiumHelper.PremiumHelperListener {
	/**
	 * Intent extra carrying a drawer menu item id to open, read by onCreate and onNewIntent; a
	 * missing or negative value means no section was requested.
	 */
	public static final String EXTRA_SELECTED_ITEM = "selected_item";
	/**
	 * Bundle key that keeps mSelectedItemId across recreation; it has the same text as
	 * EXTRA_SELECTED_ITEM but is stored in saved state, not in an intent.
	 */
	private static final String KEY_SELECTED_ITEM = "selected_item";

	/**
	 * Request code for the purchase screen; onActivityResult does not check it and hands every
	 * result to the first PremiumFragment it finds.
	 */
	private static final int REQUEST_PREMIUM = 10;

	private FitifyApplication mApplication;
	private BasePremiumHelper mPremiumHelper;
	private FirebaseAnalytics mFirebaseAnalytics;

	private PreferenceUtils mPreferenceUtils;
	/**
	 * Defaults to the dashboard; onNavigationItemSelected never stores the premium item or locked
	 * custom workouts here, but onCreate and onNewIntent keep whatever id the intent gave even
	 * when they open the purchase screen instead.
	 */
	private int mSelectedItemId = R.id.nav_dashboard;
	private ExerciseRepository mExerciseRepository;

	/**
	 * Extra key for a link carried by a notification; onCreate opens it with an ACTION_VIEW intent
	 * before building its own screen.
	 */
	public static final String FCM_EXTRA_CLICK_URL = "click_url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// intercept notification link clicks, once: a recreated screen has already opened the link
		if (savedInstanceState == null && getIntent().getExtras() != null) {
			String clickUrl = getIntent().getExtras().getString(FCM_EXTRA_CLICK_URL);
			if (clickUrl != null) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(clickUrl));
				startActivity(intent);
			}
		}
		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Restored state wins over the intent. The extra is read first with -1 to detect absence,
		// then read again for its value, so a missing extra keeps the dashboard default.
		if (savedInstanceState != null) {
			mSelectedItemId = savedInstanceState.getInt(KEY_SELECTED_ITEM);
		} else if (getIntent() != null && getIntent().getIntExtra(EXTRA_SELECTED_ITEM, -1) >= 0) {
			mSelectedItemId = getIntent().getIntExtra(EXTRA_SELECTED_ITEM, 0);
		}

		// getTitleRes falls back to the app name for any id it does not know.
		setTitle(getTitleRes(mSelectedItemId));

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		navigationView.setCheckedItem(mSelectedItemId);

		// Registered here and removed in onDestroy, so onPremiumActive can reach this activity
		// only while it exists.
		mApplication = (FitifyApplication) getApplication();
		mPremiumHelper = PremiumHelperFactory.getInstance(this);
		mApplication.addPremiumListener(this);

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());

		mPreferenceUtils = new PreferenceUtils(getApplicationContext());
		// Counted on every creation, recreation included, while the rating prompt below is
		// considered only on a fresh start outside tests.
		mPreferenceUtils.incrementLaunchCount();
		mExerciseRepository = ExerciseRepository.getInstance(getApplicationContext());

		if (!Utils.isRunningTest() && savedInstanceState == null
				&& mPreferenceUtils.shouldShowRatingPrompt()) {
			showRatingDialog();
		}
		// The premium item and locked custom workouts get no fragment from this call: the purchase
		// screen is opened instead.
		if (mSelectedItemId == R.id.nav_go_premium
				|| (mSelectedItemId == R.id.nav_custom_workouts && !canShowCustomWorkouts())) {
			startActivityForResult(new Intent(this, Utils.getPremiumPurchaseActivity()), REQUEST_PREMIUM);
		} else {
			showSection(getFragmentClassByItemId(mSelectedItemId));
		}

		// The premium item's visibility follows the premium state; the challenges item's follows
		// the repository.
		updateNavigation(mPremiumHelper.hasPremium());

		initDisabledDialog();

		// Back closes an open drawer first, then sends any other section to the dashboard, and
		// only on the dashboard tries the fragment back stack before finishing the activity.
		getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
			@Override
			public void handleOnBackPressed() {
				DrawerLayout drawer = findViewById(R.id.drawer_layout);
				if (drawer.isDrawerOpen(GravityCompat.START)) {
					drawer.closeDrawer(GravityCompat.START);
				} else {
					if (mSelectedItemId != R.id.nav_dashboard) {
						NavigationView navigationView = findViewById(R.id.nav_view);
						navigationView.setCheckedItem(R.id.nav_dashboard);
						setTitle(R.string.apps_app_name);
						showSection(ExerciseSetsFragment.class);
						mSelectedItemId = R.id.nav_dashboard;
					} else if (!getSupportFragmentManager().popBackStackImmediate()) {
						finish();
					}
				}
			}
		});

		// Ad consent and ad setup start only for users without premium.
		if(!PremiumHelperFactory.getInstance(this).hasPremium()) {
			AdsConsentManagerGetter.getInstance().checkOrRequestConsentAndInitAds(this, null);
		}

		// Update the security provider when the activity is created.
		ProviderInstaller.installIfNeededAsync(this, new ProviderInstallerListenerImpl(getApplicationContext()));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mApplication.removePremiumListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Unlike onCreate, there is no saved-state check here: any non-negative extra replaces the
		// current section.
		int selectedItem = intent.getIntExtra(EXTRA_SELECTED_ITEM, -1);
		Log.d("MainActivity", "onNewIntent " + selectedItem);
		if (selectedItem >= 0) {
			mSelectedItemId = selectedItem;
			if (selectedItem == R.id.nav_go_premium
		|| (mSelectedItemId == R.id.nav_custom_workouts && !canShowCustomWorkouts())) {
				startActivityForResult(new Intent(this, Utils.getPremiumPurchaseActivity()), REQUEST_PREMIUM);
			} else {
				showSection(getFragmentClassByItemId(mSelectedItemId));
			}
			setTitle(getTitleRes(mSelectedItemId));
			NavigationView navigationView = findViewById(R.id.nav_view);
			navigationView.setCheckedItem(mSelectedItemId);
		}
	}

	/**
	 * Custom workouts open for premium users, or when the repository reports a free custom count
	 * above zero; otherwise callers send the user to the purchase screen.
	 */
	private boolean canShowCustomWorkouts() {
		return mPremiumHelper.hasPremium() || mExerciseRepository.getFreeCustomCount() > 0;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only the first PremiumFragment in the manager's list gets the result, and the loop stops
		// there.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof PremiumFragment) {
				fragment.onActivityResult(requestCode, resultCode, intent);
				break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_SELECTED_ITEM, mSelectedItemId);
	}

	/**
	 * Yes leads to a store rating prompt and no leads to a feedback prompt; the buttons in those
	 * follow-up dialogs record the choice through PreferenceUtils.
	 */
	private void showRatingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.enjoying_x, getString(R.string.brand)));
		builder.setMessage(R.string.enjoying_message);
		builder.setPositiveButton(R.string.enjoying_yes,
				(dialog, which) -> showPositiveRatingDialog());
		builder.setNegativeButton(R.string.enjoying_no,
				(dialog, which) -> showNegativeRatingDialog());
		builder.show();
	}

	private void showNegativeRatingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.feedback_message);
		builder.setPositiveButton(R.string.ok_sure, (dialog, which) -> {
			Utils.sendFeedback(MainActivity.this);
			mPreferenceUtils.setFeedback();
		});
		builder.setNegativeButton(R.string.no_thanks,
				(dialog, which) -> mPreferenceUtils.setFeedback());
		builder.show();
	}

	private void showPositiveRatingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The message text depends on which store the build targets.
		builder.setMessage(Utils.isGmsBuild() ? R.string.rate_message : R.string.rate_message_app_gallery);
		builder.setPositiveButton(R.string.ok_sure, (dialog, which) -> {
			rate();
			mPreferenceUtils.setFeedback();
		});
		builder.setNegativeButton(R.string.no_thanks,
				(dialog, which) -> mPreferenceUtils.resetFeedback());
		builder.show();
	}

	/**
	 * Tries a market: URI first; if no activity handles it, it falls back to a web store page
	 * chosen by the build type.
	 */
	private void rate() {
		final String appPackageName = getApplicationContext().getPackageName();
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException anfe) {
			if(Utils.isGmsBuild()) {
				// no market app available, fall back to the Play Store web page
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
			} else {
				// non-GMS build: open the AppGallery page by app id
				String appID = getString(R.string.huawei_app_id);
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://appgallery.huawei.com/#/app/C" + appID)));
			}
		}
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Evaluated once so the selection check and the branch below see the same answer.
		boolean canShowCustomWorkouts = canShowCustomWorkouts();

		// The premium item and locked custom workouts never become the selected item. The previous
		// check is restored in a posted call so it runs after this method returns true, which
		// would otherwise leave the tapped item checked.
		if (item.getItemId() == R.id.nav_go_premium
				|| (item.getItemId() == R.id.nav_custom_workouts && !canShowCustomWorkouts)) {
			// keep the previously selected item checked
			NavigationView navigationView = findViewById(R.id.nav_view);
			navigationView.post(() -> navigationView.setCheckedItem(mSelectedItemId));
		} else {mSelectedItemId = item.getItemId();
			setTitle(getTitleRes(item.getItemId()));
		}

		if (item.getItemId() == R.id.nav_dashboard) {
			showSection(ExerciseSetsFragment.class);
			logItemSelected("dashboard");
		} else if (item.getItemId() == R.id.nav_custom_workouts) {
			if (canShowCustomWorkouts) {
				showSection(CustomWorkoutsFragment.class);
				logItemSelected("custom_workouts");
			} else {
				// Locked custom workouts open the purchase screen without logging an analytics
				// event.
				startActivityForResult(new Intent(this, Utils.getPremiumPurchaseActivity()), REQUEST_PREMIUM);
			}
		} else if (item.getItemId() == R.id.nav_challenges) {
			showSection(ChallengesListFragment.class);
			logItemSelected("challenges");
		} else if (item.getItemId() == R.id.nav_calendar) {
			showSection(CalendarFragment.class);
			logItemSelected("calendar");
		} else if (item.getItemId() == R.id.nav_settings) {
			showSection(SettingsFragment.class);
			logItemSelected("settings");
		} else if (item.getItemId() == R.id.nav_alerts) {
			showSection(AlertsFragment.class);
			logItemSelected("alerts");
		} else if (item.getItemId() == R.id.nav_exercise_list) {
			showSection(ExerciseListFragment.class);
			logItemSelected("exercise_list");
		} else if (item.getItemId() == R.id.nav_go_premium) {
			startActivityForResult(new Intent(this, Utils.getPremiumPurchaseActivity()), REQUEST_PREMIUM);
			logItemSelected("go_premium");
		} else if (item.getItemId() == R.id.nav_about_fitify) {
			showSection(AboutFragment.class);
			logItemSelected("about");
		}
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	/**
	 * Each call builds a new fragment instance and replaces whatever R.id.content holds. The
	 * transaction is not added to the back stack, and commit() applies it later rather than before
	 * this method returns.
	 */
	private void showSection(Class classObject) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.content, Fragment.instantiate(this, classObject.getName()));
		transaction.commit();
	}

	/**
	 * Logs a SELECT_CONTENT event with the section name as item id and "section" as content type.
	 */
	private void logItemSelected(String itemId) {
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
		params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "section");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
	}

	private int getTitleRes(int selectedItem) {
		if (selectedItem == R.id.nav_dashboard) {
			return R.string.apps_app_name;
		} else if (selectedItem == R.id.nav_custom_workouts) {
			return R.string.nav_custom_workouts;
		} else if (selectedItem == R.id.nav_challenges) {
			return R.string.nav_challenges;
		} else if (selectedItem == R.id.nav_calendar) {
			return R.string.nav_calendar;
		} else if (selectedItem == R.id.nav_settings) {
			return R.string.nav_settings;
		} else if (selectedItem == R.id.nav_alerts) {
			return R.string.nav_alerts;
		} else if (selectedItem == R.id.nav_exercise_list) {
			return R.string.nav_exercise_list;
		} else if (selectedItem == R.id.nav_go_premium) {
			return R.string.nav_go_premium;
		} else if (selectedItem == R.id.nav_about_fitify) {
			return R.string.nav_about_fitify;
		}
		return R.string.apps_app_name;
	}

	/**
	 * Locked custom workouts map to PremiumFragment here; the premium item and unknown ids fall
	 * through to the dashboard.
	 */
	private Class getFragmentClassByItemId(int itemId) {
		if (itemId == R.id.nav_dashboard) {
			return ExerciseSetsFragment.class;
		} else if (itemId == R.id.nav_custom_workouts) {
			return canShowCustomWorkouts() ? CustomWorkoutsFragment.class : PremiumFragment.class;
		} else if (itemId == R.id.nav_challenges) {
			return ChallengesListFragment.class;
		} else if (itemId == R.id.nav_calendar) {
			return CalendarFragment.class;
		} else if (itemId == R.id.nav_settings) {
			return SettingsFragment.class;
		} else if (itemId == R.id.nav_alerts) {
			return AlertsFragment.class;
		} else if (itemId == R.id.nav_exercise_list) {
			return ExerciseListFragment.class;
		} else if (itemId == R.id.nav_about_fitify) {
			return AboutFragment.class;
		}
		return ExerciseSetsFragment.class;
	}

	@Override
	public void onPremiumActive(boolean isPremiumActive) {
		updateNavigation(isPremiumActive);
		updateDashboard(isPremiumActive);
	}

	@Override
	public void onPriceLoaded(String price) {
		// nothing
	}

	/**
	 * Hides the premium item and returns to the dashboard directly, without waiting for
	 * onPremiumActive.
	 */
	public void onPremiumPurchase() {
		updateNavigation(true);
		setTitle(R.string.apps_app_name);
		showSection(ExerciseSetsFragment.class);
		mSelectedItemId = R.id.nav_dashboard;
	}

	private void updateDashboard(boolean isPremiumActive) {
		// Acts only when the fragment in the content container is the dashboard; other sections
		// are left as they are.
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content);
		if (fragment != null && fragment instanceof ExerciseSetsFragment) {
			((ExerciseSetsFragment) fragment).setPremium(isPremiumActive);
		}
	}

	private void updateNavigation(boolean isPremiumActive) {
		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.getMenu().findItem(R.id.nav_go_premium).setVisible(!isPremiumActive);
		navigationView.getMenu().findItem(R.id.nav_challenges).setVisible(mExerciseRepository.hasChallenges());
	}

	private void initDisabledDialog() {
		FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		// The key is the app codename plus "_disabled": a codename "x" gives "x_disabled".
		String disabledName = getResources().getString(R.string.app_codename) + "_disabled";

		if(firebaseRemoteConfig.getBoolean(disabledName)) {
			showDisabledDialog();
		}
	}

	private void showDisabledDialog() {
		AlertDialog.Builder alertDialog =  new AlertDialog.Builder(this);

		alertDialog.setTitle("Try the new Fitify now!");

		alertDialog.setView(R.layout.dialog_disabled);

		// Opens another app's store page; the only button is the positive one.
		alertDialog.setPositiveButton("Get it on Google Play", (dialog, which) -> {
			final String appName = getString(R.string.app_codename);
			// The '=' and '&' inside the referrer are pre-encoded as %3D and %26, so the whole
			// value stays within the single referrer parameter.
			String referrer = "utm_source%3Dfitifyapps%26utm_medium%3D" + appName + "%26utm_campaign%3Ddialog";
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=com.fitifyworkouts.bodyweight.workoutapp" +
							"&referrer=" + referrer)));
		});

		alertDialog.show();
	}

	/**
	 * Completion handler for a token task: on failure it logs the exception, on success it logs
	 * the token text.
	 */
	private static void logFcmToken(Task<String> task) {
		if (!task.isSuccessful()) {
			Log.d("MainActivity", "Fetching FCM registration token failed", task.getException());
			return;
		}

		// Get new FCM registration token
		String token = task.getResult();

		// Log the token
		Log.d("FCM Registration token", token);
	}
}
