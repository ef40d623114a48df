/*
 * Runs the workout as a state machine on the main looper. A load method or restoreState fills the
 * list, attachView shows the current item and starts the clock, and tick counts mRemaining down
 * every 50 ms against SystemClock.uptimeMillis. When a get-ready runs out, the state becomes
 * CHARGING and ticking stops until the view's charging animation calls play; when an exercise runs
 * out, the next item starts or finish is called. Every item change, pause and detach stops the
 * clock, and startClock runs only with a view attached, while playing, and outside CHARGING and
 * FINISHED. getState and restoreState carry the progress across recreation.
 */
package com.tortevex.common.ui.workout;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tortevex.common.R;
import com.tortevex.common.data.Challenge;
import com.tortevex.common.data.ChallengeExercise;
import com.tortevex.common.data.CustomWorkout;
import com.tortevex.common.data.CustomWorkoutRepository;
import com.tortevex.common.data.Exercise;
import com.tortevex.common.data.ExerciseScheduler;
import com.tortevex.common.data.ExerciseSet;
import com.tortevex.common.data.ExerciseSkipHelper;
import com.tortevex.common.data.SetExercise;
import com.tortevex.common.data.WorkoutExercise;
import com.tortevex.common.util.PreferenceUtils;
import com.tortevex.data.ExerciseRepository;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Runs a workout on the main thread's clock. Each item of the list has a get-ready countdown (rests
 * have none), a short charging animation and then its exercise time. A two-sided exercise gets
 * CHANGE_SIDES_MILLIS more: halfway through, the sides change. At the end of the list the workout
 * succeeds. Next during the get-ready of an exercise replaces it by a candidate from
 * ExerciseSkipHelper; otherwise next and previous move through the list.
 */
public class WorkoutPresenter {

    public enum WorkoutState {
        GET_READY, CHARGING, EXERCISE, CHANGE_SIDES, FINISHED
    }

    static final int CHARGING_MILLIS = 1000;
    static final int CHANGE_SIDES_MILLIS = 5000;
    /**
     * The time between ticks; each tick subtracts the real time that has passed, so late callbacks
     * do not slow the countdown.
     */
    private static final int TICK_MILLIS = 50;
    /** The tick sound counts down the last three seconds of a countdown. */
    private static final int TICK_SOUND_MILLIS = 3000;
    /**
     * How many replacement exercises are requested at once when skipping.
     */
    private static final int NUM_SKIPS = 3;

    private static final String STATE_EXERCISES = "exercises";
    private static final String STATE_POSITION = "position";
    private static final String STATE_WORKOUT_STATE = "workout_state";
    private static final String STATE_REMAINING = "remaining";
    private static final String STATE_PLAYING = "playing";

    private final ExerciseRepository mExerciseRepository;
    private final CustomWorkoutRepository mCustomWorkoutRepository;
    private final ExerciseScheduler mExerciseScheduler;
    private final ExerciseSkipHelper mSkipHelper;
    private final PreferenceUtils mPreferences;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks finds the tick that postDelayed queued.
     */
    private final Runnable mTick = this::tick;

    private WorkoutView mView;
    private ExerciseSet mExerciseSet;
    private ArrayList<WorkoutExercise> mExercises;
    private int mPosition;
    private WorkoutState mState = WorkoutState.GET_READY;
    /** What is left of the get-ready, or of the exercise including its change of sides. */
    private int mRemaining;
    private boolean mPlaying = true;
    /**
     * The uptime of the last tick or clock start; resetting it in startClock keeps paused time out
     * of the countdown.
     */
    private long mLastTick;
    /**
     * Elapsed time frozen by finish, because position and remaining no longer describe it once the
     * state is FINISHED.
     */
    private int mFinishedElapsed;
    /**
     * Replacement candidates for the item at mSkipPosition; each skip takes the next one, and a
     * skip at a different position rebuilds the list.
     */
    private LinkedList<Exercise> mSkipCandidates;
    private int mSkipPosition;

    public WorkoutPresenter(ExerciseRepository exerciseRepository,
                            CustomWorkoutRepository customWorkoutRepository,
                            ExerciseScheduler exerciseScheduler, ExerciseSkipHelper skipHelper,
                            PreferenceUtils preferences) {
        mExerciseRepository = exerciseRepository;
        mCustomWorkoutRepository = customWorkoutRepository;
        mExerciseScheduler = exerciseScheduler;
        mSkipHelper = skipHelper;
        mPreferences = preferences;
    }

    /**
     * Example: 30 s two-sided gives 30000 + 5000 = 35000 ms; one-sided gives 30000.
     */
    private static int getExerciseMillis(WorkoutExercise exercise) {
        return exercise.getDuration() * 1000
                + (exercise.getExercise().isChangeSides() ? CHANGE_SIDES_MILLIS : 0);
    }

    private static int getItemMillis(WorkoutExercise exercise) {
        // Ready time plus exercise time: a 10 s ready before that two-sided 30 s exercise gives
        // 45000 ms.
        return exercise.getReadyTime() * 1000 + getExerciseMillis(exercise);
    }

    private WorkoutExercise getCurrent() {
        return mExercises.get(mPosition);
    }

    private int getTotalMillis() {
        int total = 0;
        for (WorkoutExercise exercise : mExercises) {
            total += getItemMillis(exercise);
        }
        return total;
    }

    /** The workout time done so far: the items before this one and the part of this one. */
    private int getElapsedMillis() {
        if (mState == WorkoutState.FINISHED) {
            return mFinishedElapsed;
        }
        int elapsed = 0;
        for (int i = 0; i < mPosition; i++) {
            elapsed += getItemMillis(mExercises.get(i));
        }
        WorkoutExercise current = getCurrent();
        int ready = current.getReadyTime() * 1000;
        // Example: after one 45000 ms item, a 10 s get-ready with 4000 left gives 45000 + 10000 -
        // 4000 = 51000; in CHARGING no exercise time counts yet.
        if (mState == WorkoutState.GET_READY) {
            return elapsed + ready - mRemaining;
        } else if (mState == WorkoutState.CHARGING) {
            return elapsed + ready;
        }
        return elapsed + ready + getExerciseMillis(current) - mRemaining;
    }

    /**
     * The length the timer ring is drawn against: the get-ready time, or in every other state the
     * exercise time including any change of sides.
     */
    private int getPhaseMillis() {
        return mState == WorkoutState.GET_READY
                ? getCurrent().getReadyTime() * 1000 : getExerciseMillis(getCurrent());
    }

    /** The first half of a two-sided exercise, counted from the start of the exercise. */
    private int getFirstSideMillis() {
        return getCurrent().getDuration() * 1000 / 2;
    }

    private boolean isChangingSides() {
        if (!getCurrent().getExercise().isChangeSides()) {
            return false;
        }
        // For 30 s two-sided (35000 ms, first side 15000), the change lasts while done runs from
        // 15000 up to 20000, that is while remaining is above 15000 and at most 20000.
        int done = getExerciseMillis(getCurrent()) - mRemaining;
        return done >= getFirstSideMillis() && done < getFirstSideMillis() + CHANGE_SIDES_MILLIS;
    }

    /**
     * CHARGING is excluded because its timing comes from the view's animation, not from ticks.
     */
    private boolean isCounting() {
        return mState == WorkoutState.GET_READY || mState == WorkoutState.EXERCISE
                || mState == WorkoutState.CHANGE_SIDES;
    }

    private void setExercises(List<WorkoutExercise> exercises) {
        // A null list is ignored, which keeps any previous state.
        if (exercises != null) {
            mExercises = new ArrayList<>(exercises);
            mPosition = 0;
            resetPhase();
        }
    }

    /** Puts the current item at its start: get-ready if it has one, else charging. */
    private void resetPhase() {
        WorkoutExercise current = getCurrent();
        // An item with ready time 0 skips the countdown and charges with its full exercise time
        // already in mRemaining.
        if (current.getReadyTime() > 0) {
            mState = WorkoutState.GET_READY;
            mRemaining = current.getReadyTime() * 1000;
        } else {
            mState = WorkoutState.CHARGING;
            mRemaining = getExerciseMillis(current);
        }
    }

    /**
     * Stops the old clock first so no tick of the previous item runs, then restarts the item from
     * its beginning and sets it playing, even if it was paused; the view gets the title, video and
     * any spoken cue before the clock starts.
     */
    private void startItem(int position) {
        stopClock();
        mPosition = position;
        mPlaying = true;
        resetPhase();
        if (mView != null) {
            Exercise exercise = getCurrent().getExercise();
            mView.setTitle(exercise);
            mView.playVideo(exercise.getVideo());
            if (mState == WorkoutState.GET_READY) {
                mView.sayGetReadyFor(exercise, true);
            } else if (exercise.isRest()) {
                mView.say(exercise.getTitleRes(), true);
            }
            showState();
        }
        startClock();
    }

    private void startClock() {
        if (mView == null || !mPlaying || !isCounting()) {
            return;
        }
        mHandler.removeCallbacks(mTick);
        mLastTick = SystemClock.uptimeMillis();
        mHandler.postDelayed(mTick, TICK_MILLIS);
        // The tick sound is scheduled to start 3000 ms before zero: with 10000 left it fires after
        // 7000, and with less than 3000 left none is scheduled.
        if (mRemaining >= TICK_SOUND_MILLIS) {
            mView.playTickSoundDelayed(mRemaining - TICK_SOUND_MILLIS);
        }
    }

    private void stopClock() {
        mHandler.removeCallbacks(mTick);
        if (mView != null) {
            mView.cancelTickSoundTimer();
            mView.cancelAnimator();
        }
    }

    /**
     * Subtracting the real time since the previous tick keeps the countdown accurate when
     * callbacks run late; mRemaining never drops below 0.
     */
    private void tick() {
        long now = SystemClock.uptimeMillis();
        mRemaining = Math.max(0, mRemaining - (int) (now - mLastTick));
        mLastTick = now;
        // At zero nothing is reposted: GET_READY hands over to the charging animation, which
        // resumes through play, and the other branches start a new item or finish.
        if (mRemaining == 0) {
            if (mState == WorkoutState.GET_READY) {
                mState = WorkoutState.CHARGING;
                mRemaining = getExerciseMillis(getCurrent());
                showState();
            } else if (mPosition + 1 < mExercises.size()) {
                startItem(mPosition + 1);
            } else {
                finish();
            }
            return;
        }
        // During the exercise the state is derived from the remaining time on each tick, and
        // announcements fire only on the tick where it changes.
        if (mState != WorkoutState.GET_READY) {
            WorkoutState state = isChangingSides() ? WorkoutState.CHANGE_SIDES : WorkoutState.EXERCISE;
            if (state != mState) {
                mState = state;
                if (state == WorkoutState.CHANGE_SIDES) {
                    mView.say(R.string.state_change_sides, true);
                    // the second side is shown mirrored
                    mView.setVideoScaleX(-1);
                } else {
                    mView.playGoSound();
                }
                showState();
            }
        }
        showTime();
        mHandler.postDelayed(mTick, TICK_MILLIS);
    }

    private void showTime() {
        mView.setTimerRemaining(mRemaining);
        // Rounds up to whole seconds: 1 to 1000 ms shows 1, 1001 shows 2, and 0 shows 0.
        mView.setTimerText((mRemaining + 999) / 1000);
        int elapsed = getElapsedMillis() / 1000;
        int remaining = getTotalMillis() / 1000 - elapsed;
        // The workout time left as minutes and zero-padded seconds, e.g. 125 s gives 2:05.
        mView.updateProgressView(elapsed, String.format("%d:%02d", remaining / 60, remaining % 60));
    }

    /**
     * Callers must make sure a view is attached, since it is used here without a check.
     */
    private void showState() {
        mView.updateWorkoutStateView(mState);
        mView.setOverlayVisible(!mPlaying);
        mView.setTimerDuration(getPhaseMillis());
        showTime();
        // While paused, only the play button and the paused timer show, whatever the state.
        if (!mPlaying) {
            mView.showPlayButton();
            mView.showPausedTimer();
            return;
        }
        mView.showPauseButton();
        switch (mState) {
            case GET_READY:
                mView.showGetReadyTimer();
                break;
            case CHARGING:
                // the charging animation ends in play()
                mView.showChargingTimer(CHARGING_MILLIS);
                break;
            case CHANGE_SIDES:
                mView.showChangeSidesTimer();
                break;
            default:
                mView.showPlayingTimer();
                break;
        }
    }

    private void finish() {
        // Taken before the state becomes FINISHED, since getElapsedMillis returns this field from
        // then on.
        mFinishedElapsed = getElapsedMillis();
        stopClock();
        mState = WorkoutState.FINISHED;
        mPlaying = false;
        if (mView != null) {
            mView.updateWorkoutStateView(mState);
            // Without an ad, the view goes on to showSuccess(true) itself.
            mView.showInterstitial();
        }
    }

    private void skipExercise() {
        // Candidates are built once per position from the repository's full exercise list, the
        // set's exercises if a set is known, and the exercises already in the workout; repeated
        // skips at the same position take the following candidates.
        if (mSkipCandidates == null || mSkipPosition != mPosition) {
            List<Exercise> selected = new ArrayList<>();
            for (WorkoutExercise exercise : mExercises) {
                selected.add(exercise.getExercise());
            }
            List<SetExercise> setExercises = mExerciseSet != null
                    ? mExerciseRepository.getExercises(mExerciseSet) : new ArrayList<>();
            mSkipCandidates = mSkipHelper.getSkipCandidates(mExerciseRepository.getExercises(),
                    setExercises, selected, mPosition, NUM_SKIPS);
            mSkipPosition = mPosition;
        }
        if (mSkipCandidates.isEmpty()) {
            mView.showSkipError();
            return;
        }
        WorkoutExercise skipped = getCurrent();
        mView.logSkipExerciseEvent(skipped.getExercise());
        // poll removes the used candidate; the replacement keeps the skipped item's duration and
        // ready time.
        mExercises.set(mPosition, new WorkoutExercise(mSkipCandidates.poll(), skipped.getDuration(),
                skipped.getReadyTime()));
        // Restarting the same position shows and announces the replacement from its get-ready.
        startItem(mPosition);
    }

    public void restoreState(Bundle state) {
        // The class loader lets the Bundle unmarshal the WorkoutExercise parcelables.
        state.setClassLoader(WorkoutExercise.class.getClassLoader());
        ArrayList<WorkoutExercise> exercises = state.getParcelableArrayList(STATE_EXERCISES);
        // Restores only a complete saved state; the empty Bundle that getState writes before any
        // list is loaded changes nothing.
        if (exercises != null && state.containsKey(STATE_WORKOUT_STATE)) {
            mExercises = exercises;
            mPosition = state.getInt(STATE_POSITION);
            mState = WorkoutState.valueOf(state.getString(STATE_WORKOUT_STATE));
            mRemaining = state.getInt(STATE_REMAINING);
            mPlaying = state.getBoolean(STATE_PLAYING);
        }
    }

    public Bundle getState() {
        Bundle state = new Bundle();
        if (mExercises != null) {
            state.putParcelableArrayList(STATE_EXERCISES, mExercises);
            state.putInt(STATE_POSITION, mPosition);
            state.putString(STATE_WORKOUT_STATE, mState.name());
            state.putInt(STATE_REMAINING, mRemaining);
            state.putBoolean(STATE_PLAYING, mPlaying);
        }
        return state;
    }

    /**
     * Shows nothing until a list is loaded or restored, and nothing once finished; otherwise it
     * redraws the current item and, if playing, resumes the clock from where mRemaining left off.
     */
    public void attachView(WorkoutView view) {
        mView = view;
        if (!hasExercises() || mState == WorkoutState.FINISHED) {
            return;
        }
        mView.setTotalWorkoutDuration(getTotalMillis() / 1000);
        mView.setTitle(getCurrent().getExercise());
        mView.playVideo(getCurrent().getExercise().getVideo());
        showState();
        startClock();
    }

    public void detachView() {
        stopClock();
        mView = null;
    }

    /**
     * Loads a custom workout: its exercises in a circuit, with a rest after every restFrequency
     * exercises, for duration minutes. A restored workout is kept.
     */
    public void loadExercises(CustomWorkout workout, int duration) {
        if (mExercises != null) {
            return;
        }
        List<Exercise> exercises = mCustomWorkoutRepository.getWorkoutExercises(workout.id);
        // The duration is in minutes and is passed as seconds; an empty workout loads nothing, so
        // hasExercises stays false.
        if (!exercises.isEmpty()) {
            setExercises(mExerciseScheduler.getCircuitTraining(exercises,
                    mExerciseRepository.getRestExercise(), workout.exerciseDuration,
                    workout.restFrequency, workout.restDuration, duration * 60,
                    mExerciseRepository.getReadyTime() / 1000));
        }
    }

    /** Loads a challenge day's exercises. A restored workout is kept. */
    public void loadExercises(Challenge challenge, List<ChallengeExercise> exercises) {
        if (mExercises != null || exercises == null) {
            return;
        }
        List<WorkoutExercise> workoutExercises = new ArrayList<>();
        for (ChallengeExercise exercise : exercises) {
            // Each challenge exercise keeps its own duration and ready time.
            workoutExercises.add(new WorkoutExercise(exercise.getExercise(), exercise.getDuration(),
                    exercise.getReadyTime()));
        }
        setExercises(workoutExercises);
    }

    /**
     * Loads a set's workout: the exercises the duration picker built, or, without them, a new list
     * for duration minutes. A restored workout is kept.
     */
    public void loadExercises(ExerciseSet set, int duration, List<WorkoutExercise> exercises) {
        // Stored before the early return, so a restored workout still has its set for building
        // skip candidates.
        mExerciseSet = set;
        if (mExercises != null) {
            return;
        }
        if (exercises == null && set != null) {
            // The duration in minutes becomes seconds; randomization follows the user's
            // preference.
            exercises = mExerciseRepository.getExercises(set, duration * 60,
                    mPreferences.isRandomizationEnabled());
        }
        setExercises(exercises);
    }

    /** Starts the exercise once its charging animation has ended. */
    public void play() {
        // Acts only in CHARGING, so an animation end that arrives in any other state is ignored.
        if (mView == null || mState != WorkoutState.CHARGING) {
            return;
        }
        mState = WorkoutState.EXERCISE;
        mRemaining = getExerciseMillis(getCurrent());
        // Rests start silently and are not logged.
        if (!getCurrent().getExercise().isRest()) {
            mView.playGoSound();
            mView.logStartExerciseEvent(getCurrent().getExercise());
        }
        showState();
        startClock();
    }

    public void playPause() {
        if (!hasExercises() || mState == WorkoutState.FINISHED) {
            return;
        }
        // stopClock then startClock runs in both directions: pausing only stops, while resuming
        // restarts the ticks from a fresh mLastTick and, in CHARGING, lets showState restart the
        // charging animation.
        mPlaying = !mPlaying;
        stopClock();
        if (mView != null) {
            showState();
        }
        startClock();
    }

    public void prev() {
        if (!hasExercises() || mState == WorkoutState.FINISHED) {
            return;
        }
        // At the first item, this restarts that item.
        startItem(Math.max(0, mPosition - 1));
    }

    public void next() {
        if (!hasExercises() || mState == WorkoutState.FINISHED) {
            return;
        }
        // Next during a non-rest get-ready means skip; during a rest, or once the exercise is
        // running, it moves on.
        if (mState == WorkoutState.GET_READY && !getCurrent().getExercise().isRest()) {
            skipExercise();
        } else if (mPosition + 1 < mExercises.size()) {
            startItem(mPosition + 1);
        } else {
            finish();
        }
    }

    public void endWorkout() {
        if (hasExercises() && mState != WorkoutState.FINISHED) {
            finish();
        }
    }

    /** The first get-ready was shown before speech was ready, so it is said now. */
    public void onTextToSpeechInit() {
        if (mView != null && hasExercises() && mState == WorkoutState.GET_READY) {
            mView.sayGetReadyFor(getCurrent().getExercise(), true);
        }
    }

    public void showSuccess(boolean ttsEnabled) {
        if (mView != null) {
            mView.showSuccess(getDuration(), ttsEnabled);
        }
    }

    /** The workout time done, in whole minutes. */
    public int getDuration() {
        // Rounds to the nearest minute: 90000 ms gives 2, and 89999 gives 1.
        return hasExercises() ? Math.round(getElapsedMillis() / 60000f) : 0;
    }

    /** The current exercise's seconds, with the change of sides. */
    public int getExerciseDurationInclChangeSides() {
        return getExerciseMillis(getCurrent()) / 1000;
    }

    /** Milliseconds until the sides change; 0 when the exercise has no (further) change. */
    public int getUntilChangeSides() {
        if (!getCurrent().getExercise().isChangeSides()) {
            return 0;
        }
        // Before the exercise starts, nothing counts as done: for 30 s two-sided this returns
        // 15000; with 25000 left in EXERCISE, done is 10000 and it returns 5000; after the change
        // it stays 0.
        int done = mState == WorkoutState.EXERCISE || mState == WorkoutState.CHANGE_SIDES
                ? getExerciseMillis(getCurrent()) - mRemaining : 0;
        return Math.max(0, getFirstSideMillis() - done);
    }

    public boolean hasExercises() {
        return mExercises != null && !mExercises.isEmpty();
    }
}
