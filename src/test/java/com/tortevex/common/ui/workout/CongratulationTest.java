package com.tortevex.common.ui.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.AsyncTask;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tortevex.common.R;
import com.tortevex.common.data.ExerciseSet;
import com.tortevex.common.db.DatabaseHelper;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class CongratulationTest {

    private final MockWebServer server = new MockWebServer();
    private Context context;
    private ExerciseSet set;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("apps_json_url", server.url("/api/apps_v2.json").toString());
        context = RuntimeEnvironment.getApplication();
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
        intent.putExtra("custom_workout", (java.io.Serializable) null);
        intent.putExtra("challenge", (java.io.Serializable) null);
        intent.putExtra("challenge_day", 0);
        intent.putExtra("duration", duration);
        intent.putExtra("tts_enabled", false);
        return intent;
    }

    /** Waits for the OkHttp answer and the pager post that follows it. */
    private ViewPager awaitPager(CongratulationActivity activity) throws Exception {
        ViewPager pager = activity.findViewById(R.id.pager);
        server.takeRequest(5, TimeUnit.SECONDS);
        for (int i = 0; i < 100 && pager.getAdapter() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return pager;
    }

    @Test
    public void finishingASetStoresOneRecordAndShowsIt() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"apps\":[]}"));
        long before = DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(context).getReadableDatabase(), "workout_records");
        CongratulationActivity activity = finishWorkout(20);
        // the record is written on AsyncTask's serial executor: wait for a task queued after it
        CountDownLatch written = new CountDownLatch(1);
        AsyncTask.execute(written::countDown);
        assertTrue(written.await(5, TimeUnit.SECONDS));

        Cursor c = DatabaseHelper.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT titleRes, duration, calories FROM workout_records ORDER BY _id DESC", null);
        assertEquals(before + 1, c.getCount());
        c.moveToFirst();
        assertEquals(context.getResources().getResourceEntryName(set.getTitle()), c.getString(0));
        int minutes = c.getInt(1);
        int calories = c.getInt(2);
        c.close();
        // calories = weight x 0.14 x minutes x the set's coefficient
        assertEquals((int) (PreferenceUtils.getWeight(context) * 0.14 * minutes * set.getCalorieCoef()), calories);
        assertTrue(calories > 0);
        assertEquals(context.getString(R.string.x_minutes, minutes),
                ((TextView) activity.findViewById(R.id.duration)).getText().toString());
        assertEquals(context.getString(R.string.x_calories, calories),
                ((TextView) activity.findViewById(R.id.calories)).getText().toString());
    }

    @Test
    public void ratingOneRaisesAndRatingFiveLowersTheSkill() {
        server.enqueue(new MockResponse().setBody("{\"apps\":[]}"));
        PreferenceUtils prefs = new PreferenceUtils(context);
        int skill = prefs.getSkill(set.getId());
        CongratulationActivity activity = finishWorkout(20);
        DifficultyRatingView rating = activity.findViewById(R.id.difficulty_rating);

        rating.getChildAt(0).performClick();   // 1: too easy
        assertEquals(skill + 2, prefs.getSkill(set.getId()));
        rating.getChildAt(4).performClick();   // 5: too hard, from the skill the screen started with
        assertEquals(skill - 2, prefs.getSkill(set.getId()));

        // after the process is gone, a screen restored from its saved state still starts from that skill
        prefs.setSkill(set.getId(), skill);
        Bundle saved = new Bundle();
        ActivityController<CongratulationActivity> first =
                Robolectric.buildActivity(CongratulationActivity.class, finishIntent(20)).setup();
        ((DifficultyRatingView) first.get().findViewById(R.id.difficulty_rating)).getChildAt(0).performClick();
        first.saveInstanceState(saved).pause().stop().destroy();
        server.enqueue(new MockResponse().setBody("{\"apps\":[]}"));
        CongratulationActivity restored =
                Robolectric.buildActivity(CongratulationActivity.class, finishIntent(20)).setup(saved).get();
        ((DifficultyRatingView) restored.findViewById(R.id.difficulty_rating)).getChildAt(4).performClick();
        assertEquals(skill - 2, prefs.getSkill(set.getId()));
    }

    @Test
    public void pagerListsTheServedAppsExceptThisOne() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"apps\":["
                + "{\"title\":\"Yoga\",\"subtitle\":\"Stretch\",\"icon\":\"\",\"packageName\":\"org.example.yoga\"},"
                + "{\"title\":\"Self\",\"subtitle\":\"This app\",\"icon\":\"\",\"packageName\":\"" + context.getPackageName() + "\"},"
                + "{\"title\":\"Run\",\"subtitle\":\"Jog\",\"icon\":\"\",\"packageName\":\"org.example.run\"}]}"));
        ViewPager pager = awaitPager(finishWorkout(20));

        assertNotNull(pager.getAdapter());
        assertEquals(3, pager.getAdapter().getCount());   // two apps and the social page
        assertEquals("Yoga", ((TextView) pager.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Run", ((TextView) pager.getChildAt(1).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void failedFetchLeavesTheSocialPageAlone() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("Internal Server Error"));
        ViewPager pager = awaitPager(finishWorkout(20));

        assertNotNull(pager.getAdapter());
        assertEquals(1, pager.getAdapter().getCount());
        assertNotNull(pager.getChildAt(0).findViewById(R.id.fb));
    }
}
