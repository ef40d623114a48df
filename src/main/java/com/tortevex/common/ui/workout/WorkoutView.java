package com.tortevex.common.ui.workout;

import com.tortevex.common.data.Exercise;

/**
 * The workout screen as WorkoutPresenter drives it. Times are in milliseconds unless named
 * otherwise.
 */
public interface WorkoutView {
    void cancelAnimator();

    void cancelTickSoundTimer();

    void logSkipExerciseEvent(Exercise exercise);

    void logStartExerciseEvent(Exercise exercise);

    void playGoSound();

    void playTickSound();

    void playTickSoundDelayed(long delay);

    void playVideo(int resId);

    void say(int resId, boolean flush);

    void sayGetReadyFor(Exercise exercise, boolean flush);

    void setOverlayVisible(boolean visible);

    void setTimerDuration(int durationMillis);

    void setTimerRemaining(int millis);

    void setTimerText(int seconds);

    void setTitle(Exercise exercise);

    void setTotalWorkoutDuration(int durationSeconds);

    void setVideoScaleX(float scaleX);

    void showChangeSidesTimer();

    void showChargingTimer(int duration);

    void showGetReadyTimer();

    /** Returns true when an ad was shown; the view then goes on to the success screen itself. */
    boolean showInterstitial();

    void showPauseButton();

    void showPausedTimer();

    void showPlayButton();

    void showPlayingTimer();

    void showSkipError();

    void showSuccess(int duration, boolean ttsEnabled);

    void updateProgressView(int currentSeconds, String remaining);

    void updateWorkoutStateView(WorkoutPresenter.WorkoutState state);
}
