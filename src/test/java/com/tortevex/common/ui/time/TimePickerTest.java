/*
 * Robolectric tests that open the duration picker with the repository's first exercise set, then
 * check what the dial, the action bar's custom view and the Start button produce. Each test builds
 * the activity through start() and moves the dial with synthetic taps from touchMinute. It then
 * reads the intent the activity launched from the activity's shadow. Because preview() consumes
 * one launch per call, a test can call it twice to compare the list before and after a touch.
 */
package com.tortevex.common.ui.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tortevex.common.R;
import com.tortevex.common.data.ExerciseSet;
import com.tortevex.common.data.WorkoutExercise;
import com.tortevex.common.ui.exercises.ExerciseListActivity;
import com.tortevex.common.ui.workout.WorkoutActivity;
import com.tortevex.common.util.PreferenceUtils;
import com.tortevex.data.ExerciseRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;

import java.time.Duration;
import java.util.ArrayList;

/** The duration picker, started the way the dashboard starts it (extra exercise_set). */
@RunWith(RobolectricTestRunner.class)
public class TimePickerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ExerciseSet mSet;

    @Before
    public void setUp() {
        // Every test uses the repository's first set, and its id is compared with the set read
        // back from the launched intent.
        mSet = ExerciseRepository.getInstance(app).getSets().get(0);
    }

    private ActivityController<TimePickerActivity> start() {
        Intent intent = new Intent(app, TimePickerActivity.class).putExtra("exercise_set", mSet);
        // setup() takes the activity through create, start, resume and visible, so the dial is
        // attached to a window before touchMinute reads its width and height.
        return Robolectric.buildActivity(TimePickerActivity.class, intent).setup();
    }

    /** A finger on the dial at the given minute. */
    private static void touchMinute(AppCompatActivity activity, int minute) {
        View dial = activity.findViewById(R.id.time_picker);
        // The radius is 40% of the dial's smaller side, so the touch lands inside the face
        // whatever the aspect ratio.
        float r = Math.min(dial.getWidth(), dial.getHeight()) * 0.4f;
        // Six degrees per minute spread 60 minutes over the full circle; minute 15 gives 90
        // degrees and minute 10 gives 60.
        double a = Math.toRadians(minute * 6);
        // The angle runs clockwise from twelve o'clock: x adds the sine, and y subtracts the
        // cosine because screen y grows downward, so minute 0 lands at (centre x, centre y minus
        // r), the top.
        float x = dial.getWidth() / 2f + (float) (r * Math.sin(a));
        float y = dial.getHeight() / 2f - (float) (r * Math.cos(a));
        // A down and an up at the same point with zero times form a tap; both go straight to the
        // dial view.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static Intent preview(AppCompatActivity activity) {
        activity.getSupportActionBar().getCustomView().performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees the next launch
        // that has not been read yet.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static int totalSeconds(ArrayList<WorkoutExercise> exercises) {
        int total = 0;
        for (WorkoutExercise we : exercises) {
            // Durations are summed as seconds, which is why the tests compare the totals with 300
            // and 600.
            total += we.getDuration();
        }
        return total;
    }

    @Test
    public void pickingTenMinutesRebuildsTheListThatPreviewShows() {
        AppCompatActivity activity = start().get();
        // This is the list for the picker's starting duration, five minutes by the Start test,
        // read before the dial is touched.
        ArrayList<WorkoutExercise> fiveMinutes = preview(activity).getParcelableArrayListExtra("workout_exercises");

        touchMinute(activity, 10);
        // The label is expected with one space on each side of the number.
        assertEquals(" 10 ", ((TextView) activity.findViewById(R.id.duration)).getText().toString());

        Intent intent = preview(activity);
        assertEquals(ExerciseListActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(10, intent.getIntExtra("duration", 0));
        assertEquals(mSet.getId(), ((ExerciseSet) intent.getSerializableExtra("exercise_set")).getId());
        ArrayList<WorkoutExercise> tenMinutes = intent.getParcelableArrayListExtra("workout_exercises");
        assertTrue(totalSeconds(tenMinutes) > totalSeconds(fiveMinutes));
        // The rebuilt list must both grow and land within 60 s of ten minutes, so 540 to 660
        // seconds pass.
        assertTrue(Math.abs(totalSeconds(tenMinutes) - 600) <= 60);
    }

    @Test
    public void startOpensTheWorkoutWithTheExtrasAndClosesThePicker() {
        // With randomization off, the launched intent's randomize extra must be false; the default
        // of true in getBooleanExtra makes a missing extra fail the check.
        new PreferenceUtils(app).setRandomizationEnabled(false);
        AppCompatActivity activity = start().get();

        activity.findViewById(R.id.btn_start).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(mSet.getId(), ((ExerciseSet) intent.getSerializableExtra("exercise_set")).getId());
        // No touch happened, so the picker's starting value of 5 minutes is expected.
        assertEquals(5, intent.getIntExtra("duration", 0));
        assertFalse(intent.getBooleanExtra("randomize", true));
        ArrayList<WorkoutExercise> exercises = intent.getParcelableArrayListExtra("challenge_exercises");
        assertTrue(Math.abs(totalSeconds(exercises) - 300) <= 60);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTopOfTheDialIsAnHour() {
        AppCompatActivity activity = start().get();

        touchMinute(activity, 0);

        // The top of the dial is minute 0, yet the picker shows and sends 60, not 0.
        assertEquals(" 60 ", ((TextView) activity.findViewById(R.id.duration)).getText().toString());
        assertEquals(60, preview(activity).getIntExtra("duration", 0));
    }

    @Test
    public void theDialStillVibratesAfterPauseAndResume() {
        shadowOf(app).grantPermissions(Manifest.permission.VIBRATE);
        ActivityController<TimePickerActivity> controller = start();
        // The pause and resume cycle is the point of the test: the dial must still vibrate after
        // the activity comes back.
        controller.pause().resume();
        // Idling 100 ms runs whatever the resume posted to the main looper before the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Resetting clears any vibration recorded earlier, so only the touch's vibration is
        // measured.
        ShadowVibrator.reset();

        touchMinute(controller.get(), 20);

        // The tap is expected to cause exactly one 5 ms vibration.
        assertEquals(5, shadowOf((Vibrator) app.getSystemService(Vibrator.class)).getMilliseconds());
    }
}
