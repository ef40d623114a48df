/*
 * Tests the workout player at two levels: WorkoutActivity built with Robolectric, and
 * WorkoutPresenter driven directly against RecordingView, a WorkoutView that keeps the last title,
 * state, timer kind and timer text it was given and counts skips, skip errors and interstitials.
 * Time passes only through advance(), which moves the main looper's clock and runs what falls due.
 * Presenter tests call loadExercises, then attachView, then play, next, prev or playPause; the
 * restore test calls restoreState before loadExercises and passes a null list. The short workout's
 * 10 s exercises, 5 s get-ready and 5 s rest set the amounts each test advances.
 */
package com.tortevex.common.ui.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.tortevex.common.R;
import com.tortevex.common.data.CustomWorkout;
import com.tortevex.common.data.CustomWorkoutRepository;
import com.tortevex.common.data.Exercise;
import com.tortevex.common.data.ExerciseScheduler;
import com.tortevex.common.data.ExerciseSet;
import com.tortevex.common.data.ExerciseSkipHelper;
import com.tortevex.common.data.SetExercise;
import com.tortevex.common.data.WorkoutExercise;
import com.tortevex.common.db.DatabaseHelper;
import com.tortevex.common.ui.workout.WorkoutPresenter.WorkoutState;
import com.tortevex.common.util.PreferenceUtils;
import com.tortevex.data.ExerciseRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkoutTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private ExerciseRepository repository;

    @Before
    public void setUp() {
        repository = ExerciseRepository.getInstance(app);
        // the placeholder videos are played by the media player
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private static void advance(long millis) {
        // idleFor moves the main looper's clock forward and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private Exercise exercise(boolean changeSides, int index) {
        // Exercises are searched in the SparseArray's key order.
        SparseArray<Exercise> exercises = repository.getExercises();
        for (int i = 0; i < exercises.size(); i++) {
            // index-- compares before it decrements, so index 0 returns the first match, and index
            // 1 passes over the first match and returns the second.
            if (exercises.valueAt(i).isChangeSides() == changeSides && index-- == 0) {
                return exercises.valueAt(i);
            }
        }
        throw new AssertionError("no such exercise");
    }

    /** Two one-sided exercises of 10 s with 5 s to get ready, and a rest of 5 s between. */
    private ArrayList<WorkoutExercise> shortWorkout() {
        // The rest entry has 0 s to get ready, unlike the two exercises.
        return new ArrayList<>(Arrays.asList(
                new WorkoutExercise(exercise(false, 0), 10, 5),
                new WorkoutExercise(repository.getRestExercise(), 5, 0),
                new WorkoutExercise(exercise(false, 1), 10, 5)));
    }

    private WorkoutActivity startWorkout(ExerciseSet set, ArrayList<WorkoutExercise> exercises) {
        // the extras the duration picker's Start sets
        Intent intent = new Intent(app, WorkoutActivity.class);
        intent.putExtra("exercise_set", set);
        // The cast makes the call pick the putExtra overload for CustomWorkout's type.
        intent.putExtra("custom_workout", (CustomWorkout) null);
        // The duration extra is 1, a whole minute.
        intent.putExtra("duration", 1);
        intent.putExtra("randomize", false);
        // The prepared list goes under challenge_exercises, the key the duration picker's Start is
        // expected to use.
        intent.putParcelableArrayListExtra("challenge_exercises", exercises);
        return Robolectric.buildActivity(WorkoutActivity.class, intent).setup().get();
    }

    private static String text(WorkoutActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void setWorkoutRunsFromGetReadyToCongratulation() {
        ExerciseSet set = repository.getSets().get(0);
        ArrayList<WorkoutExercise> exercises = shortWorkout();
        WorkoutActivity activity = startWorkout(set, exercises);

        assertEquals(exercises.get(0).getExercise().getTitle(app), text(activity, R.id.title));
        assertEquals(app.getString(R.string.state_get_ready), text(activity, R.id.workout_state));

        // get-ready 5 s, charging 1 s, exercise 10 s, then the rest charges
        advance(16500);
        assertEquals(app.getString(R.string.rest), text(activity, R.id.title));
        // rest 5 s, then the second exercise gets ready
        advance(1000 + 5000);
        assertEquals(exercises.get(2).getExercise().getTitle(app), text(activity, R.id.title));
        assertEquals(app.getString(R.string.state_get_ready), text(activity, R.id.workout_state));

        // 5000 ms get-ready, 1000 ms charging and 10000 ms exercise, plus 3000 ms for the finish
        // to launch the next screen.
        advance(5000 + 1000 + 10000 + 3000);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(CongratulationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(set.getId(), ((ExerciseSet) started.getSerializableExtra("exercise_set")).getId());
        // 35 s of workout time, in whole minutes
        assertEquals(1, started.getIntExtra("duration", -1));
        // The test never sets tts_enabled, so true here comes from the player's own setting.
        assertTrue(started.getBooleanExtra("tts_enabled", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeQuitting() {
        WorkoutActivity activity = startWorkout(repository.getSets().get(0), shortWorkout());

        // Back goes through the OnBackPressedDispatcher, the path the activity's callback handles.
        activity.getOnBackPressedDispatcher().onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());

        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The 100 ms let the posted work that finishes the activity run.
        advance(100);
        assertTrue(activity.isFinishing());
    }

    // --- the presenter's rules, with a view that records what it is told ---

    private static class RecordingView implements WorkoutView {
        /**
         * These fields hold the last value the presenter passed to the matching method; the
         * counters and lists grow by one on each call.
         */
        Exercise title;
        WorkoutState state;
        String timer;
        int timerText;
        boolean overlay;
        /**
         * scaleX starts at 1, so a mirrored video shows up as -1.
         */
        float scaleX = 1;
        int skipErrors;
        int interstitials;
        List<Exercise> skipped = new ArrayList<>();
        List<Integer> said = new ArrayList<>();

        @Override public void cancelAnimator() { }
        @Override public void cancelTickSoundTimer() { }
        @Override public void logSkipExerciseEvent(Exercise exercise) { skipped.add(exercise); }
        @Override public void logStartExerciseEvent(Exercise exercise) { }
        @Override public void playGoSound() { }
        @Override public void playTickSound() { }
        @Override public void playTickSoundDelayed(long delay) { }
        @Override public void playVideo(int resId) { }
        @Override public void say(int resId, boolean flush) { said.add(resId); }
        @Override public void sayGetReadyFor(Exercise exercise, boolean flush) { }
        @Override public void setOverlayVisible(boolean visible) { overlay = visible; }
        @Override public void setTimerDuration(int durationMillis) { }
        @Override public void setTimerRemaining(int millis) { }
        @Override public void setTimerText(int timerText) { this.timerText = timerText; }
        @Override public void setTitle(Exercise exercise) { title = exercise; }
        @Override public void setTotalWorkoutDuration(int durationSeconds) { }
        @Override public void setVideoScaleX(float scaleX) { this.scaleX = scaleX; }
        @Override public void showChangeSidesTimer() { timer = "change_sides"; }
        @Override public void showChargingTimer(int duration) { timer = "charging"; }
        @Override public void showGetReadyTimer() { timer = "get_ready"; }
        /**
         * Each request is counted, and false reports that no interstitial was shown.
         */
        @Override public boolean showInterstitial() { interstitials++; return false; }
        @Override public void showPauseButton() { }
        @Override public void showPausedTimer() { timer = "paused"; }
        @Override public void showPlayButton() { }
        @Override public void showPlayingTimer() { timer = "playing"; }
        @Override public void showSkipError() { skipErrors++; }
        @Override public void showSuccess(int duration, boolean ttsEnabled) { }
        @Override public void updateProgressView(int currentSeconds, String remaining) { }
        @Override public void updateWorkoutStateView(WorkoutState state) { this.state = state; }
    }

    private WorkoutPresenter presenter(ExerciseSkipHelper skipHelper) {
        // The presenter gets the real repository, a database-backed custom workout repository, a
        // fresh scheduler, the given skip helper and the app's preferences.
        return new WorkoutPresenter(repository,
                new CustomWorkoutRepository(DatabaseHelper.getInstance(app), repository),
                new ExerciseScheduler(), skipHelper, new PreferenceUtils(app));
    }

    private WorkoutPresenter startPresenter(List<WorkoutExercise> exercises, RecordingView view) {
        WorkoutPresenter presenter = presenter(new ExerciseSkipHelper());
        // The set is the repository's first, the duration 1 minute, and the list the one given.
        presenter.loadExercises(repository.getSets().get(0), 1, exercises);
        // The view is attached after the exercises are loaded, so it receives the first exercise.
        presenter.attachView(view);
        return presenter;
    }

    @Test
    public void nextAndPreviousMoveThroughTheList() {
        List<WorkoutExercise> exercises = shortWorkout();
        RecordingView view = new RecordingView();
        WorkoutPresenter presenter = startPresenter(exercises, view);

        // 5100 ms takes the first exercise past its 5 s get-ready into charging.
        advance(5100);
        assertEquals(WorkoutState.CHARGING, view.state);
        // play() leaves charging at once for the exercise.
        presenter.play();
        assertEquals(WorkoutState.EXERCISE, view.state);

        // next() from the exercise moves to the rest entry; since skipped stays empty, this is
        // moving on, not skipping.
        presenter.next();
        assertTrue(view.title.isRest());
        // From the rest, next() lands on the second exercise, which starts in its get-ready.
        presenter.next();
        assertEquals(exercises.get(2).getExercise(), view.title);
        assertEquals(WorkoutState.GET_READY, view.state);

        presenter.prev();
        // Two prev() calls go back past the rest to the first exercise, and its timer text returns
        // to its 5 s get-ready.
        presenter.prev();
        assertEquals(exercises.get(0).getExercise(), view.title);
        assertEquals(WorkoutState.GET_READY, view.state);
        assertEquals(5, view.timerText);
        assertTrue(view.skipped.isEmpty());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")   // a phone's screen, on which the player fits
    public void pauseStopsTheClockUntilResumed() {
        RecordingView view = new RecordingView();
        WorkoutPresenter presenter = startPresenter(shortWorkout(), view);

        // 2020 ms into the 5 s get-ready leaves the timer text at 3 (5 - 2).
        advance(2020);
        presenter.playPause();
        assertEquals("paused", view.timer);
        assertTrue(view.overlay);
        // Ten seconds pass while paused, yet state and timer text stay where they stopped.
        advance(10000);
        assertEquals(WorkoutState.GET_READY, view.state);
        assertEquals(3, view.timerText);

        presenter.playPause();
        assertEquals("get_ready", view.timer);
        assertFalse(view.overlay);
        // The remaining 3 s of get-ready plus 100 ms reach charging once resumed.
        advance(3100);
        assertEquals(WorkoutState.CHARGING, view.state);

        // on the screen, the overlay covers the video alone: the timer and the play button stay in the window
        WorkoutActivity activity = startWorkout(repository.getSets().get(0), shortWorkout());
        View playPause = activity.findViewById(R.id.play_pause);
        View overlay = activity.findViewById(R.id.overlay);
        playPause.performClick();
        advance(100);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The overlay matches the video's height, so it covers the video alone.
        assertEquals(activity.findViewById(R.id.video).getHeight(), overlay.getHeight());
        int windowHeight = activity.getWindow().getDecorView().getHeight();
        // Both the timer and the play button must have a height and a bottom edge inside the
        // window.
        for (View shown : new View[] {activity.findViewById(R.id.timer), playPause}) {
            int[] at = new int[2];
            shown.getLocationInWindow(at);
            assertTrue(shown.getHeight() > 0 && at[1] + shown.getHeight() <= windowHeight);
        }
        // A second click hides the overlay again.
        playPause.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void twoSidedExerciseChangesSidesHalfway() {
        // This is the first exercise that changes sides.
        Exercise twoSided = exercise(true, 0);
        RecordingView view = new RecordingView();
        WorkoutPresenter presenter = startPresenter(
                Arrays.asList(new WorkoutExercise(twoSided, 10, 0)), view);
        presenter.play();
        // The duration counted with the side change is 15 s, and the change falls after 5000 ms,
        // half of the 10 s.
        assertEquals(15, presenter.getExerciseDurationInclChangeSides());
        assertEquals(5000, presenter.getUntilChangeSides());

        // 5100 ms passes the halfway point into the side change.
        advance(5100);
        assertEquals(WorkoutState.CHANGE_SIDES, view.state);
        assertEquals("change_sides", view.timer);
        assertTrue(view.said.contains(R.string.state_change_sides));
        // The video is mirrored to -1 for the other side.
        assertEquals(-1f, view.scaleX, 0f);

        // After the 5 s change the exercise resumes, and the time until the change is 0 because
        // the change is done.
        advance(5000);
        assertEquals(WorkoutState.EXERCISE, view.state);
        assertEquals(0, presenter.getUntilChangeSides());
        advance(5000);
        assertEquals(WorkoutState.FINISHED, view.state);
        // Finishing shows the interstitial exactly once.
        assertEquals(1, view.interstitials);
    }

    @Test
    public void skipWithoutCandidateShowsErrorAndKeepsTheExercise() {
        // For every input, this helper returns no candidates.
        ExerciseSkipHelper noCandidates = new ExerciseSkipHelper() {
            @Override
            public LinkedList<Exercise> getSkipCandidates(SparseArray<Exercise> allExercises,
                    List<SetExercise> setExercises, List<Exercise> selectedExercises, int position,
                    int numSkips) {
                return new LinkedList<>();
            }
        };
        List<WorkoutExercise> exercises = shortWorkout();
        RecordingView view = new RecordingView();
        WorkoutPresenter presenter = presenter(noCandidates);
        presenter.loadExercises(repository.getSets().get(0), 1, exercises);
        presenter.attachView(view);

        // next() during the first exercise's get-ready asks the skip helper for a replacement;
        // with none, the view gets one skip error and nothing is logged.
        presenter.next();
        assertEquals(1, view.skipErrors);
        assertTrue(view.skipped.isEmpty());
        assertEquals(exercises.get(0).getExercise(), view.title);
        assertEquals(WorkoutState.GET_READY, view.state);
    }

    @Test
    public void stateIsKeptThroughGetStateAndRestoreState() {
        List<WorkoutExercise> exercises = shortWorkout();
        RecordingView view = new RecordingView();
        WorkoutPresenter presenter = startPresenter(exercises, view);
        // These steps move through charging, start the exercise, run 4 s of it, pause and detach,
        // so the saved state is a paused exercise partway through.
        advance(5100);
        presenter.play();
        advance(4000);
        presenter.playPause();
        presenter.detachView();

        // through a parcel, as after the process was stopped
        Parcel parcel = Parcel.obtain();
        // Writing and reading back through a Parcel makes the state survive real marshalling, with
        // the test's class loader for its parcelables.
        presenter.getState().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle state = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();

        RecordingView restoredView = new RecordingView();
        WorkoutPresenter restored = presenter(new ExerciseSkipHelper());
        // The state is restored before loading, and the null list makes the exercises come from
        // that state.
        restored.restoreState(state);
        restored.loadExercises(repository.getSets().get(0), 1, null);
        restored.attachView(restoredView);

        assertEquals(exercises.get(0).getExercise(), restoredView.title);
        assertEquals(WorkoutState.EXERCISE, restoredView.state);
        assertEquals("paused", restoredView.timer);
        // The timer text must match what the first view showed at the pause.
        assertEquals(view.timerText, restoredView.timerText);
        // The restored presenter is still paused, so ten seconds change nothing.
        advance(10000);
        assertEquals(WorkoutState.EXERCISE, restoredView.state);
    }

    @Test
    public void playerWithoutExtrasClosesEvenBeforeItsScreenIsShown() {
        // The activity is created with no intent extras and destroyed straight away, without being
        // started or shown.
        ActivityController<WorkoutActivity> controller = Robolectric.buildActivity(WorkoutActivity.class).create();
        controller.destroy();
        assertTrue(controller.get().isFinishing());
    }
}
