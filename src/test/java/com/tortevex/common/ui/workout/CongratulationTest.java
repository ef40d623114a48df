/*
 * Robolectric tests for the screen shown when a workout ends. They cover the record stored in
 * SQLite, the Google Fit session, the difficulty rating's effect on the stored skill, the app
 * pager filled from a JSON fetch, and the spoken congratulation. A MockWebServer replaces the apps
 * JSON URL through a system property, and tests enqueue the bodies the screens will fetch. Two
 * helpers wait on background work: awaitRecords relies on AsyncTask's serial executor, and
 * awaitPager polls the main looper until the pager has an adapter.
 */
package com.tortevex.common.ui.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.fitness.SessionsClient;
import com.google.android.gms.fitness.data.Session;
import com.google.android.material.navigation.NavigationView;
import com.tortevex.common.R;
import com.tortevex.common.data.ExerciseSet;
import com.tortevex.common.db.DatabaseHelper;
import com.tortevex.common.ui.sets.MainActivity;
import com.tortevex.common.util.PreferenceUtils;
import com.tortevex.data.ExerciseRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class CongratulationTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own server, started in setUp
     * and shut down in tearDown.
     */
    private final MockWebServer server = new MockWebServer();
    private Context context;
    private ExerciseSet set;

    @Before
    public void setUp() throws Exception {
        server.start();
        // The property must be set before any activity starts, since the screen fetches the list
        // while it is being set up; tearDown clears it again.
        System.setProperty("apps_json_url", server.url("/api/apps_v2.json").toString());
        context = RuntimeEnvironment.getApplication();
        // The repository's first set is the set each finished workout reports.
        set = ExerciseRepository.getInstance(context).getSets().get(0);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("apps_json_url");
        server.shutdown();
    }

    /** Starts the screen the way the workout player's showSuccess does. */
    private CongratulationActivity finishWorkout(int duration) {
        return Robolectric.buildActivity(CongratulationActivity.class, finishIntent(duration)).setup().get();
    }

    private Intent finishIntent(int duration) {
        Intent intent = new Intent(context, CongratulationActivity.class);
        intent.putExtra("exercise_set", set);
        // The cast to Serializable picks the putExtra(String, Serializable) overload; a bare null
        // would match several overloads.
        intent.putExtra("custom_workout", (java.io.Serializable) null);
        intent.putExtra("challenge", (java.io.Serializable) null);
        intent.putExtra("challenge_day", 0);
        intent.putExtra("duration", duration);
        // Speech is off by default so most tests leave text to speech alone; the speech test turns
        // it back on.
        intent.putExtra("tts_enabled", false);
        return intent;
    }

    /** Waits for the OkHttp answer and the pager post that follows it. */
    private ViewPager awaitPager(CongratulationActivity activity) throws Exception {
        ViewPager pager = activity.findViewById(R.id.pager);
        // This blocks until the activity's request reaches the server, for up to 5 s.
        server.takeRequest(5, TimeUnit.SECONDS);
        // Up to 100 rounds of 50 ms, about 5 s in all: sleeping lets the OkHttp callback post to
        // the main looper, and idling runs that post.
        for (int i = 0; i < 100 && pager.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The pager is returned even if it still has no adapter; the callers assert that it has
        // one.
        return pager;
    }

    /** Waits for the records written on AsyncTask's serial executor: a task queued after them has run. */
    private static void awaitRecords() throws Exception {
        CountDownLatch written = new CountDownLatch(1);
        // AsyncTask.execute uses the serial executor, so the countdown runs only after every task
        // queued before it has finished.
        AsyncTask.execute(written::countDown);
        assertTrue(written.await(5, TimeUnit.SECONDS));
    }

    private long recordCount() {
        // queryNumEntries counts the rows in workout_records in the shared database helper's
        // database.
        return DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(context).getReadableDatabase(), "workout_records");
    }

    @Test
    public void finishingASetStoresOneRecordOfItsMinutesAndShowsIt() throws Exception {
        // the extras the player's end sets: 3 minutes, with a weight of 90 kg
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("weight", "90").apply();
        // An empty apps list keeps the pager fetch from affecting the record check.
        server.enqueue(new MockResponse().setBody("{\"apps\":[]}"));
        // The count is taken first because the shared database may already hold rows from other
        // work.
        long before = recordCount();
        CongratulationActivity activity = finishWorkout(3);
        awaitRecords();

        // calories = weight x 0.14 x minutes x the set's coefficient
        int calories = (int) (90 * 0.14 * 3 * set.getCalorieCoef());
        // The formula truncates with an int cast: 90 × 0.14 × 3 is 37.8 before the coefficient, so
        // a small coefficient could drop it to 0, which this rules out.
        assertTrue(calories > 0);
        Cursor c = DatabaseHelper.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT titleRes, duration, calories FROM workout_records ORDER BY _id DESC", null);
        assertEquals(before + 1, c.getCount());
        c.moveToFirst();
        // titleRes holds the resource entry name of the set's title, not its numeric id.
        assertEquals(context.getResources().getResourceEntryName(set.getTitle()), c.getString(0));
        assertEquals(3, c.getInt(1));
        assertEquals(calories, c.getInt(2));
        c.close();
        assertEquals(context.getString(R.string.x_minutes, 3),
                ((TextView) activity.findViewById(R.id.duration)).getText().toString());
        assertEquals(context.getString(R.string.x_calories, calories),
                ((TextView) activity.findViewById(R.id.calories)).getText().toString());

        // a workout of 0 minutes stores no record
        server.enqueue(new MockResponse().setBody("{\"apps\":[]}"));
        // A zero-minute finish must leave the count at before + 1, one more than at the start.
        finishWorkout(0);
        awaitRecords();
        assertEquals(before + 1, recordCount());
    }

    @SuppressWarnings("unchecked")
    private static List<Session> fitSessions() throws Exception {
        // The static SESSIONS field of SessionsClient is read by reflection; the reference
        // returned is the list itself, so later reads see sessions added after this call.
        Field sessions = SessionsClient.class.getDeclaredField("SESSIONS");
        sessions.setAccessible(true);
        return (List<Session>) sessions.get(null);
    }

    /** Settings, Google Fit on, and back from the consent screen. */
    private void turnOnGoogleFit() {
        // ACTIVITY_RECOGNITION is granted before the preference is clicked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        // Idling runs the posted fragment transaction, so the settings fragment can be found in
        // the content container.
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat settings =
                (PreferenceFragmentCompat) main.get().getSupportFragmentManager().findFragmentById(R.id.content);
        settings.findPreference("google_fit").performClick();
        // Pause and resume stand for the return from the consent screen; the caller then checks
        // isGoogleFitEnabled to show the preference ended up on.
        main.pause().resume();
    }

    @Test
    public void finishedWorkoutGoesToGoogleFitOnlyWhenTheAccountAllowsIt() throws Exception {
        List<Session> sessions = fitSessions();
        // The list is static and outlives single tests, so it is emptied before counting.
        sessions.clear();
        // on in the preferences, but no account was granted the scopes: nothing is inserted
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Only the preference is set here, with no signed-in account, so the first finish must
        // insert nothing.
        prefs.edit().putBoolean("google_fit", true).apply();
        server.enqueue(new MockResponse().setBody("{\"apps\":[]}"));
        finishWorkout(3);
        assertTrue(sessions.isEmpty());
        // The flag is reset so that the second part has to turn it on through settings.
        prefs.edit().putBoolean("google_fit", false).apply();

        // The finally block signs the test account out again, so later tests never run signed in.
        GoogleSignIn.setTestSignedIn(true);
        try {
            turnOnGoogleFit();
            assertTrue(new PreferenceUtils(context).isGoogleFitEnabled());
            server.enqueue(new MockResponse().setBody("{\"apps\":[]}"));
            finishWorkout(3);
        } finally {
            GoogleSignIn.setTestSignedIn(false);
        }
        // Exactly one session comes from the second finish; the first added none.
        assertEquals(1, sessions.size());
        Session session = sessions.get(0);
        assertEquals(context.getString(set.getTitle()), session.getName());
        // The session is expected to be of the strength_training activity and to last the 3
        // minutes passed in.
        assertEquals("strength_training", session.getActivity());
        assertEquals(3, session.getActiveTime(TimeUnit.MINUTES));
    }

    @Test
    public void ratingOneRaisesAndRatingFiveLowersTheSkill() {
        server.enqueue(new MockResponse().setBody("{\"apps\":[]}"));
        PreferenceUtils prefs = new PreferenceUtils(context);
        // The skill before rating is the base both expected values are measured from.
        int skill = prefs.getSkill(set.getId());
        CongratulationActivity activity = finishWorkout(20);
        DifficultyRatingView rating = activity.findViewById(R.id.difficulty_rating);

        // Child 0 is rating 1, which raises the skill by 2.
        rating.getChildAt(0).performClick();   // 1: too easy
        assertEquals(skill + 2, prefs.getSkill(set.getId()));
        // Rating 5 gives skill - 2, not skill + 2 - 2, so the screen adjusts from the skill it
        // started with and not from the current stored value.
        rating.getChildAt(4).performClick();   // 5: too hard, from the skill the screen started with
        assertEquals(skill - 2, prefs.getSkill(set.getId()));

        // after the process is gone, a screen restored from its saved state still starts from that skill
        prefs.setSkill(set.getId(), skill);
        Bundle saved = new Bundle();
        ActivityController<CongratulationActivity> first =
                Robolectric.buildActivity(CongratulationActivity.class, finishIntent(20)).setup();
        ((DifficultyRatingView) first.get().findViewById(R.id.difficulty_rating)).getChildAt(0).performClick();
        // The saved bundle receives the first screen's state before it is destroyed, as when the
        // process is gone.
        first.saveInstanceState(saved).pause().stop().destroy();
        server.enqueue(new MockResponse().setBody("{\"apps\":[]}"));
        CongratulationActivity restored =
                Robolectric.buildActivity(CongratulationActivity.class, finishIntent(20)).setup(saved).get();
        ((DifficultyRatingView) restored.findViewById(R.id.difficulty_rating)).getChildAt(4).performClick();
        // The stored skill was skill + 2 after the first screen's click, yet rating 5 gives skill
        // - 2, so the starting skill came back from the bundle.
        assertEquals(skill - 2, prefs.getSkill(set.getId()));
    }

    @Test
    public void pagerListsTheServedAppsExceptThisOne() throws Exception {
        // Three apps are served, and the middle one carries this app's own package name.
        server.enqueue(new MockResponse().setBody("{\"apps\":["
                + "{\"title\":\"Yoga\",\"subtitle\":\"Stretch\",\"icon\":\"\",\"packageName\":\"org.example.yoga\"},"
                + "{\"title\":\"Self\",\"subtitle\":\"This app\",\"icon\":\"\",\"packageName\":\"" + context.getPackageName() + "\"},"
                + "{\"title\":\"Run\",\"subtitle\":\"Jog\",\"icon\":\"\",\"packageName\":\"org.example.run\"}]}"));
        ViewPager pager = awaitPager(finishWorkout(20));

        assertNotNull(pager.getAdapter());
        // The entry for this app is dropped, leaving two app pages plus the social page.
        assertEquals(3, pager.getAdapter().getCount());   // two apps and the social page
        // Pager children are read in the order the served apps were listed, Yoga before Run.
        assertEquals("Yoga", ((TextView) pager.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Run", ((TextView) pager.getChildAt(1).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void failedFetchLeavesTheSocialPageAlone() throws Exception {
        // A 500 answer must still leave an adapter on the pager.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("Internal Server Error"));
        ViewPager pager = awaitPager(finishWorkout(20));

        assertNotNull(pager.getAdapter());
        // Only the social page remains, the one holding the fb view.
        assertEquals(1, pager.getAdapter().getCount());
        assertNotNull(pager.getChildAt(0).findViewById(R.id.fb));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void congratulationIsSpokenInTheDeviceLanguageSupportedWithItsCountry() {
        // Germany is registered as an available language so that a German voice can be chosen.
        ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
        server.enqueue(new MockResponse().setBody("{\"apps\":[]}"));
        // This screen speaks because tts_enabled is put back to true after finishIntent set it
        // false.
        Robolectric.buildActivity(CongratulationActivity.class, finishIntent(3).putExtra("tts_enabled", true)).setup();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The init callback is invoked by hand with SUCCESS; the language choice and the speech
        // checked below follow from it.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        assertEquals(Locale.GERMANY, tts.getCurrentLanguage());
        assertEquals(context.getString(R.string.tts_congrats), tts.getLastSpokenText());
    }
}
