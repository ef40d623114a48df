/*
 * Ends a workout: from the fragment arguments it identifies a finished exercise set, custom
 * workout or challenge day, records it and shows a summary screen. onCreate reads the arguments
 * and logs the finish. On a fresh start with a positive duration it also writes a row to the
 * workout_records table, advances challenge progress and optionally sends a Google Fit session.
 * onViewCreated fills the summary and wires share, menu and difficulty rating. It also builds an
 * auto-advancing pager of other apps; onStart fetches that list over HTTP and hands it back to the
 * main thread. Rating changes adjust the stored skill for the exercise set.
 */
package com.tortevex.common.ui.workout;

import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.tortevex.common.R;
import com.tortevex.common.data.App;
import com.tortevex.common.data.Challenge;
import com.tortevex.common.data.CustomWorkout;
import com.tortevex.common.data.ExerciseSet;
import com.tortevex.common.db.DatabaseHelper;
import com.tortevex.common.util.BasePremiumHelper;
import com.tortevex.common.util.GoogleFitHelper;
import com.tortevex.common.util.PreferenceUtils;
import com.tortevex.common.util.PremiumHelperFactory;
import com.tortevex.common.util.Utils;
import com.tortevex.data.ExerciseRepository;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CongratulationFragment extends Fragment {

    /**
     * On builds without Google services, only this package survives the list filter.
     */
    private static final String WORKOUTS_APP_PACKAGE_ID = "com.fitifyworkouts.bodyweight.workoutapp";
    private static final String APPS_JSON_URL = "https://sampleapp.example/api/apps_v2.json";

    /**
     * Milliseconds a pager page stays before the carousel moves on.
     */
    private static final int PAGER_ANIMATION_DELAY = 5000;

    /**
     * Keys for the argument bundle; if the exercise set, custom workout and challenge arguments
     * are all missing, onCreate closes the activity.
     */
    public static final String ARG_EXERCISE_SET = "exercise_set";
    public static final String ARG_CUSTOM_WORKOUT = "custom_workout";
    public static final String ARG_DURATION = "duration";
    public static final String ARG_TTS_ENABLED = "tts_enabled";
    public static final String ARG_CHALLENGE = "challenge";
    public static final String ARG_CHALLENGE_DAY = "challenge_day";

    private TextToSpeech mTextToSpeech;
    private ExerciseSet mExerciseSet;
    private CustomWorkout mCustomWorkout;
    private boolean mTtsEnabled;
    private int mDuration;
    private Challenge mChallenge;
    private int mChallengeDay;
    /**
     * Skill for the exercise set as stored when the screen opened, kept across state saves; rating
     * changes are applied starting from this value.
     */
    private int mSkill;
    /**
     * Latest rating from the difficulty view, zero until the user rates; saved and restored with
     * the instance state.
     */
    private int mDifficultyRating;
    private FirebaseAnalytics mFirebaseAnalytics;
    private PreferenceUtils mPreferenceUtils;
    private BasePremiumHelper mPremiumHelper;
    private DatabaseHelper mDatabaseHelper;
    private ViewPager mViewPager;
    private AppsPagerAdapter mAdapter;
    private List<App> mApps = new ArrayList<>();
    private ExerciseRepository mExerciseRepository;

    /**
     * Moves the pager to the next page and wraps around: with four pages, from position 3 it goes
     * to (3 + 1) % 4 = 0. The adapter count is at least one, so the modulo never divides by zero.
     */
    private Runnable mNextPageRunnable = new Runnable() {
        @Override
        public void run() {
            if (mViewPager != null) {
                int count = mAdapter.getCount();
                int next = (mViewPager.getCurrentItem() + 1) % count;
                mViewPager.setCurrentItem(next, true);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments there is nothing to summarise, so the hosting activity is closed.
        if (getArguments() == null) {
            getActivity().finish();
            return;
        }
        // Retaining the instance keeps the fetched app list and the fields across configuration
        // changes, so onStart can reuse mApps instead of fetching again.
        setRetainInstance(true);

        mExerciseSet = (ExerciseSet) getArguments().getSerializable(ARG_EXERCISE_SET);
        mCustomWorkout = (CustomWorkout) getArguments().getSerializable(ARG_CUSTOM_WORKOUT);
        mDuration = getArguments().getInt(ARG_DURATION);
        mTtsEnabled = getArguments().getBoolean(ARG_TTS_ENABLED);
        mChallenge = (Challenge) getArguments().getSerializable(ARG_CHALLENGE);
        mChallengeDay = getArguments().getInt(ARG_CHALLENGE_DAY);

        // when running tests, override the real duration with a fixed one
        if (Utils.isRunningTest()) {
            mDuration = 5;
        }

        // One of the three workout kinds is required, because every later title, image and record
        // branch assumes it.
        if (mExerciseSet == null && mCustomWorkout == null && mChallenge == null) {
            getActivity().finish();
            return;
        }

        // The engine starts asynchronously, and the greeting is spoken only once it reports that
        // it is ready.
        if (mTtsEnabled)
            initTextToSpeech();
        // These helpers must exist before logWorkoutFinished and the storing steps below, which
        // use them.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mDatabaseHelper = DatabaseHelper.getInstance(getContext());
        mPremiumHelper = PremiumHelperFactory.getInstance(getContext());
        mPreferenceUtils = new PreferenceUtils(getContext());
        mExerciseRepository = ExerciseRepository.getInstance(getContext());
        if (mExerciseSet != null) {
            mSkill = mPreferenceUtils.getSkill(mExerciseSet.getId());
        }
        // A saved state takes precedence over the preference value, so a rating made before
        // recreation is not lost.
        if (savedInstanceState != null) {
            mSkill = savedInstanceState.getInt("skill", mSkill);
            mDifficultyRating = savedInstanceState.getInt("difficulty_rating");
        }

        // Logging and the workout counter run on every call here, while the block below also
        // depends on the saved state.
        logWorkoutFinished();
        new PreferenceUtils(getContext()).incrementWorkoutCount();
        // Storing only on a fresh creation with a positive duration keeps a restored instance from
        // writing the same workout twice; a zero duration records nothing.
        if (mDuration > 0 && savedInstanceState == null) {
            storeWorkoutRecord(mExerciseSet, mCustomWorkout, mChallenge, mChallengeDay, mDuration);

            if (mChallenge != null) {
                storeChallengeProgress(mChallenge, mChallengeDay);
            }

            if (mPreferenceUtils.isGoogleFitEnabled()) {
                GoogleFitHelper googleFitHelper = new GoogleFitHelper(requireContext());
                googleFitHelper.insertSession(getWorkoutTitle(), mDuration,
                        mExerciseRepository.getGoogleFitActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_congratulation, container, false);
    }

    @Override
    public void onDestroy() {
        // Shutdown errors are only printed, so the rest of the teardown still runs.
        if (mTextToSpeech != null) {
            try {
                mTextToSpeech.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Pending auto-advance posts are dropped so the runnable does not fire after the fragment
        // is gone.
        if (mViewPager != null) {
            mViewPager.removeCallbacks(mNextPageRunnable);
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the skill and the rating after recreation.
        outState.putInt("skill", mSkill);
        outState.putInt("difficulty_rating", mDifficultyRating);
    }

    @Override
    public void onStart() {
        super.onStart();
        // An empty list means no fetch has succeeded yet, so the network is asked. Otherwise the
        // retained list goes straight into the adapter. If the server returns no apps, the fetch
        // repeats on each start.
        if (mApps.size() == 0) {
            fetchApps();
        } else {
            setAdapter();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = view.findViewById(R.id.image);
        TextView congratsView = view.findViewById(R.id.congrats);
        TextView setTitle = view.findViewById(R.id.set_title);
        TextView caloriesView = view.findViewById(R.id.calories);
        TextView durationView = view.findViewById(R.id.duration);
        View banner = view.findViewById(R.id.banner);
        mViewPager = view.findViewById(R.id.pager);
        DifficultyRatingView difficultyRatingView = view.findViewById(R.id.difficulty_rating);

        if (mExerciseSet != null) {
            imageView.setImageResource(mExerciseSet.getImage());
            setTitle.setText(mExerciseSet.getTitle());
        } else if (mCustomWorkout != null) {
            imageView.setImageResource(R.drawable.wsetimg_custom);
            setTitle.setText(mCustomWorkout.title);
        } else if (mChallenge != null) {
            imageView.setImageResource(mChallenge.image);
            setTitle.setText(getString(mChallenge.title) + " –" +
                    " " + getString(R.string.day_x, mChallengeDay));
        }


        // Height in dp: 640 px at density 2.0 gives 320 dp, which is below 360, so the
        // congratulation text is hidden on such short screens.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        float heightDp = metrics.heightPixels / metrics.density;
        if (congratsView != null) {
            congratsView.setVisibility(heightDp >= 360 ? View.VISIBLE : View.GONE);
        }

        // set workout summary
        caloriesView.setText(getString(R.string.x_calories, getCaloriesCount()));
        durationView.setText(getString(R.string.x_minutes, mDuration));

        Button menuBtn = view.findViewById(R.id.btn_menu);
        Button shareBtn = view.findViewById(R.id.btn_share);

        if (menuBtn != null) {
            menuBtn.setOnClickListener(v -> getActivity().finish());
        }

        if (shareBtn != null) {
            shareBtn.setOnClickListener(v -> shareWorkout());
        }

        // The rating view is shown only for exercise sets that support difficulty, which is what
        // ensures mExerciseSet is set whenever handleDifficultyRatingChange runs.
        if (difficultyRatingView != null) {
            difficultyRatingView.setRating(mDifficultyRating);
            difficultyRatingView.setVisibility(mExerciseSet != null && mExerciseSet.isDifficultySupported() ? View.VISIBLE : View.GONE);
            difficultyRatingView.setOnRatingChangeListener(rating -> {
                mDifficultyRating = rating;
                handleDifficultyRatingChange(rating);
            });
        }

        // The pager and its adapter exist only when the layout has a pager; fetchApps and
        // setAdapter skip their work while mViewPager is null.
        if (mViewPager != null) {
            mAdapter = new AppsPagerAdapter();
            mAdapter.setOnItemClickListener(new AppsPagerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(App app) {
                    logAppClick(app);
                    // Builds with Google services open the store page of the tapped app, while
                    // other builds open one fixed app in AppGallery instead.
                    if (Utils.isGmsBuild()) {
                        startGooglePlayActivity(app.packageName);
                    } else {
                        startAppGalleryActivity();
                    }
                }

                @Override
                public void onFacebookClick() {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sampleapp/"));
                    startActivity(browserIntent);
                    logSocialClick("Facebook");
                }

                @Override
                public void onInstagramClick() {
                    String url = "https://www.instagram.com/sampleapp/";
                    // Prefers the Instagram app when it is installed, else opens the profile in a
                    // browser.
                    Intent instagramIntent = newInstagramProfileIntent(getContext().getPackageManager(), url);
                    startActivity(instagramIntent);
                    logSocialClick("Instagram");
                }

                @Override
                public void onTwitterClick() {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/SampleApp"));
                    startActivity(browserIntent);
                    logSocialClick("Twitter");
                }
            });

            // Every page selection, whether by swipe or by the runnable, restarts the five second
            // wait, so a manual swipe is not followed by an immediate jump.
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    startPagerAnimation();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        if (banner != null) {
            // The banner shows only in portrait and never under tests.
            boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            banner.setVisibility(!Utils.isRunningTest() && !isLandscape ? View.VISIBLE : View.GONE);
        }
    }

    private void shareWorkout() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String workoutTitle = getWorkoutTitle();
        String appName = getString(R.string.apps_app_name);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "I just completed " + mDuration +
                " minutes of " + workoutTitle + " Workout with " + appName + " by @SampleApp " + getShareUrl());
        sendIntent.setType("text/plain");
        startActivity(sendIntent);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Workout Summary");
        FirebaseAnalytics.getInstance(getContext()).logEvent(FirebaseAnalytics.Event.SHARE, bundle);
    }


    /**
     * Returns the display title in the current language, checking the custom workout first. It
     * returns null only if no workout kind is set, which onCreate prevents.
     */
    private String getWorkoutTitle() {
        if (mCustomWorkout != null) {
            return mCustomWorkout.title;
        } else if (mExerciseSet != null) {
            return getResources().getString(mExerciseSet.getTitle());
        } else if (mChallenge != null) {
            return getResources().getString(mChallenge.title);
        }
        return null;
    }

    private String getShareUrl() {
        return "https://sampleapp.example";
    }

    /**
     * Estimated calories are weight × 0.14 × minutes × set coefficient, truncated to an int. For a
     * weight of 70, 20 minutes and a coefficient of 1: 70 × 0.14 × 20 = 196. Custom workouts and
     * challenges use a coefficient of 1.
     */
    private int getCaloriesCount() {
        final double coefficient = 0.14;
        float weight = PreferenceUtils.getWeight(getContext());
        float exerciseCoeff = mExerciseSet != null ? mExerciseSet.getCalorieCoef() : 1;
        return (int) (weight * coefficient * mDuration * exerciseCoeff);
    }

    /**
     * Uses English strings so analytics titles do not depend on the device language; all custom
     * workouts share one fixed label.
     */
    private String getLogWorkoutTitle() {
        return mCustomWorkout != null ? "Custom Workout" :
                mExerciseSet != null ? Utils.getEnglishString(getContext(), mExerciseSet.getTitle()) :
                        mChallenge != null ? Utils.getEnglishString(getContext(), mChallenge.title) : null;
    }

    private void initTextToSpeech() {
        mTextToSpeech = new TextToSpeech(getContext(), status -> {
            // The listener checks the field, which holds the engine only once the constructor has
            // returned.
            if (status == TextToSpeech.SUCCESS && mTextToSpeech != null) {
                Locale ttsLocale = Utils.getTextToSpeechLanguage(getContext());
                String utterance;
                // The device language stays when it is available, with or without its country
                // and variant. Otherwise both locale and text switch to English so they match.
                if (mTextToSpeech.isLanguageAvailable(ttsLocale) < TextToSpeech.LANG_AVAILABLE) {
                    ttsLocale = Locale.ENGLISH;
                    utterance = Utils.getEnglishString(getContext(), R.string.tts_congrats);
                } else {
                    utterance = getString(R.string.tts_congrats);
                }

                try {
                    mTextToSpeech.setLanguage(ttsLocale);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // QUEUE_ADD appends the greeting after anything already queued.
                mTextToSpeech.speak(utterance, TextToSpeech.QUEUE_ADD, null);
            }
        });
    }

    private void storeWorkoutRecord(ExerciseSet exerciseSet, CustomWorkout customWorkout, Challenge challenge, int dayNumber, int duration) {
        ContentValues values = new ContentValues();
        values.put("datetime", new Date().getTime());
        if (exerciseSet != null) {
            // Resource entry names are stored rather than numeric ids, since ids can change
            // between builds while names stay stable.
            values.put("titleRes", getResources().getResourceEntryName(exerciseSet.getTitle()));
            values.put("imageRes", getResources().getResourceEntryName(exerciseSet.getImage()));
        } else if (customWorkout != null) {
            // Custom workouts have no title resource, so an empty entry name is stored and the
            // user's own title goes in the title column.
            values.put("titleRes", "");
            values.put("title", customWorkout.title);
            values.put("imageRes", getResources().getResourceEntryName(R.drawable.wsetimg_custom));
        } else if (challenge != null) {
            values.put("titleRes", getResources().getResourceEntryName(challenge.title));
            values.put("imageRes", getResources().getResourceEntryName(challenge.image));
        }
        values.put("duration", duration);
        // Calories are computed here on the calling thread, before the insert moves off it.
        values.put("calories", getCaloriesCount());

        // The insert runs on a background executor to keep database work off the main thread; the
        // logged id is -1 if the insert fails.
        AsyncTask.execute(() -> {
            SQLiteDatabase database = mDatabaseHelper.getWritableDatabase();
            long id = database.insert("workout_records", null, values);
            Log.d("CongratulationsFragment", "workout record inserted: " + id);
        });
    }

    /**
     * Progress moves only one day forward: with 4 stored, finishing day 5 stores 5, while
     * repeating day 3 or jumping to day 7 leaves it unchanged.
     */
    private void storeChallengeProgress(Challenge challenge, int dayNumber) {
        int currentDay = mPreferenceUtils.getChallengeProgress(challenge.id);
        if (currentDay == dayNumber - 1) {
            mPreferenceUtils.setChallengeProgress(challenge.id, dayNumber);
        }
    }

    private void logWorkoutFinished() {
        Bundle bundle = new Bundle();
        bundle.putString("workout_title", getLogWorkoutTitle());
        bundle.putInt("workout_duration", mDuration);
        bundle.putBoolean("premium", mPremiumHelper.hasPremium());
        mFirebaseAnalytics.logEvent("finish_workout", bundle);
    }

    private void logAppClick(App app) {
        Bundle bundle = new Bundle();
        bundle.putString("title", app.title);
        bundle.putBoolean("premium", mPremiumHelper.hasPremium());
        mFirebaseAnalytics.logEvent("click_cross_sell", bundle);
    }

    private void logSocialClick(String social) {
        Bundle bundle = new Bundle();
        bundle.putString("network", social);
        bundle.putBoolean("premium", mPremiumHelper.hasPremium());
        mFirebaseAnalytics.logEvent("click_social_icon", bundle);
    }

    private void fetchApps() {
        OkHttpClient client = new OkHttpClient();
        // The system property "apps_json_url" points the fetch at another server (e.g. a local one).
        Request request = new Request.Builder().url(System.getProperty("apps_json_url", APPS_JSON_URL)).build();
        // enqueue runs the request on OkHttp's own threads, and the callbacks arrive there rather
        // than on the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the pager stays without an adapter, and because mApps is still empty
                // the next onStart tries again.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The fragment may be detached or may have lost its view by the time the response
                // arrives; in that case the body is closed unread.
                if (getContext() == null || mViewPager == null) {
                    response.close();
                    return;
                }
                String json = response.body().string();
                List<App> allApps = parseAppsResponse(json);
                // Builds with Google services keep every parsed app, while others keep only the
                // package in WORKOUTS_APP_PACKAGE_ID.
                if (Utils.isGmsBuild()) {
                    mApps = parseAppsResponse(json);
                } else {
                    List<App> filtered = new ArrayList<>();
                    for (App app : allApps) {
                        if (app.packageName.equals(WORKOUTS_APP_PACKAGE_ID))
                            filtered.add(app);
                    }
                    mApps = filtered;
                }
                // Posting to the pager runs setAdapter on the main thread, which is required for
                // touching views.
                mViewPager.post(() -> setAdapter());
            }
        });
    }

    /**
     * Expects an object whose "apps" array holds title, subtitle, icon and packageName strings,
     * and skips the running app's own package. A JSON error stops the loop and returns only the
     * apps parsed before it, possibly none.
     */
    private List<App> parseAppsResponse(String response) {
        List<App> result = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(response);
            JSONArray array = json.getJSONArray("apps");
            for (int i = 0; i < array.length(); i++) {
                App app = new App();
                JSONObject jsonApp = array.getJSONObject(i);
                app.title = jsonApp.getString("title");
                app.subtitle = jsonApp.getString("subtitle");
                app.icon = jsonApp.getString("icon");
                app.packageName = jsonApp.getString("packageName");
                if (!app.packageName.equals(getContext().getPackageName())) {
                    result.add(app);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void setAdapter() {
        if (mViewPager != null) {
            // The data is set before the adapter is attached, because setData alone does not
            // refresh the pager.
            mAdapter.setData(mApps);
            mViewPager.setAdapter(mAdapter);
            startPagerAnimation();
        }
    }

    private void startPagerAnimation() {
        // Removing first leaves at most one pending advance, so repeated calls do not speed up the
        // carousel.
        mViewPager.removeCallbacks(mNextPageRunnable);
        mViewPager.postDelayed(mNextPageRunnable, PAGER_ANIMATION_DELAY);
    }

    /**
     * If the Instagram app is installed, a trailing slash is cut and the last path segment is
     * taken as the username, so a URL ending in "/name/" yields "name". The intent then targets
     * that profile in the app; otherwise the plain URL is opened by any handler.
     */
    public static Intent newInstagramProfileIntent(PackageManager pm, @NonNull String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            if (pm.getPackageInfo("com.instagram.android", 0) != null) {
                if (url.endsWith("/")) {
                    url = url.substring(0, url.length() - 1);
                }
                final String username = url.substring(url.lastIndexOf("/") + 1);
                intent.setData(Uri.parse("http://instagram.com/_u/" + username));
                intent.setPackage("com.instagram.android");
                return intent;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Reached when the app is absent, including through the NameNotFoundException path.
        intent.setData(Uri.parse(url));
        return intent;
    }

    private void startGooglePlayActivity(String packageId) {
        // %3D and %26 are the encoded forms of = and &, so the whole campaign string travels as
        // the single referrer parameter instead of splitting into separate query parameters.
        String refValue = "utm_source%3Dsampleapp%26utm_medium%3D" + getString(R.string.app_codename) +
                "%26utm_campaign%3Dcongrats";
        String url = "https://play.google.com/store/apps/details?id=" + packageId + "&referrer=" + refValue;
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void startAppGalleryActivity() {
        // The tapped app is not used here; the id comes from resources and is prefixed with C in
        // the path.
        String appId = getString(R.string.huawei_workouts_app_id);
        String url = "https://appgallery.huawei.com/#/app/C" + appId;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    private void handleDifficultyRatingChange(int rating) {
        // The derivative is 3 minus the rating: a rating of 1 gives 2 and the harder message, 3
        // gives 0 and the same message, and 4 gives -1 and the easier message.
        int derivative = -rating + 3;
        // The skill from when the screen opened is written back first, so each new rating is
        // applied to that value and does not stack on a previous rating's change.
        mPreferenceUtils.setSkill(mExerciseSet.getId(), mSkill);
        int skill = mPreferenceUtils.updateSkill(mExerciseSet.getId(), derivative);

        @StringRes int msg = derivative < 0 ? R.string.difficulty_msg_easier :
                derivative > 0 ? R.string.difficulty_msg_harder :
                        R.string.difficulty_msg_same;
        Snackbar.make(getView(), msg, Snackbar.LENGTH_LONG).show();

        Bundle bundle = new Bundle();
        // The logged "rating" is the derivative, not the raw rating.
        bundle.putInt("rating", derivative);
        bundle.putInt("original_skill", mSkill);
        bundle.putInt("updated_skill", skill);
        mFirebaseAnalytics.logEvent("rate_difficulty", bundle);
    }
}
