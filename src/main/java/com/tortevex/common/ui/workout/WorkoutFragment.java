/*
 * Runs one workout screen: it reads which workout to run from the fragment arguments, hands the
 * exercises to a WorkoutPresenter, and then acts as that presenter's view, turning its calls into
 * timer states, looping exercise videos, sound effects and spoken cues. Video plays through a
 * MediaPlayer drawing onto a Surface wrapped around the TextureView's SurfaceTexture. The player
 * is rebuilt in onResume and released in onPause, and the surface follows the texture callbacks
 * and those same steps, so either can be null in between. The presenter is attached in onResume
 * and detached in onPause. Delayed tick sounds and the banner load share one Handler, and
 * text-to-speech starts only after an engine check. At the end it opens CongratulationActivity
 * with the same workout extras, possibly after an interstitial ad.
 */
package com.tortevex.common.ui.workout;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GestureDetectorCompat;
import androidx.fragment.app.Fragment;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.tortevex.ads.banner.BannerAdManager;
import com.tortevex.ads.interstitial.InterstitialAdManager;
import com.tortevex.common.R;
import com.tortevex.common.data.Challenge;
import com.tortevex.common.data.ChallengeExercise;
import com.tortevex.common.data.CustomWorkout;
import com.tortevex.common.data.CustomWorkoutRepository;
import com.tortevex.common.data.Exercise;
import com.tortevex.common.data.ExerciseScheduler;
import com.tortevex.common.data.ExerciseSet;
import com.tortevex.common.data.ExerciseSkipHelper;
import com.tortevex.common.data.WorkoutExercise;
import com.tortevex.common.db.DatabaseHelper;
import com.tortevex.common.ui.BackPressable;
import com.tortevex.common.ui.alerts.AlertScheduler;
import com.tortevex.common.util.AdsConsentManagerGetter;
import com.tortevex.common.util.BasePremiumHelper;
import com.tortevex.common.util.PreferenceUtils;
import com.tortevex.common.util.PremiumHelperFactory;
import com.tortevex.common.util.Utils;
import com.tortevex.data.ExerciseRepository;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements WorkoutView so the presenter can drive the screen, the texture listener to follow the
 * video surface's lifetime, BackPressable to turn Back into a quit confirmation, and the prepared
 * listener to start each video once it has loaded.
 */
public class WorkoutFragment extends Fragment
        implements WorkoutView, TextureView.SurfaceTextureListener, BackPressable, MediaPlayer.OnPreparedListener {
    /**
     * Height-to-width ratio of the video area. In portrait, a 1080 px wide screen gives a height
     * of (int) (1080 * 0.71590906) = 773 px.
     */
    public static final float VIDEO_RATIO = 0.71590906F;
    /**
     * These argument keys are also reused as the extra names sent to CongratulationActivity in
     * showSuccess.
     */
    public static final String ARG_EXERCISE_SET = "exercise_set";
    public static final String ARG_CUSTOM_WORKOUT = "custom_workout";
    public static final String ARG_DURATION = "duration";
    public static final String ARG_CHALLENGE = "challenge";
    public static final String ARG_CHALLENGE_DAY = "challenge_day";
    /**
     * Holds a ChallengeExercise list for a challenge and a WorkoutExercise list for a plain
     * exercise set, so the list's element type depends on the workout kind.
     */
    public static final String ARG_WORKOUT_EXERCISES = "challenge_exercises";
    public static final String ARG_RANDOMIZE = "randomize";
    /**
     * Request code that onActivityResult matches to recognise the result of the TTS data check.
     */
    private static final int REQUEST_CHECK_TTS = 10;
    private static final String TAG = "WorkoutFragment";
    /**
     * In onCreate, whichever of the custom workout, challenge and exercise set is non-null picks
     * the loading path, checked in that order.
     */
    private ExerciseSet mExerciseSet;
    private CustomWorkout mCustomWorkout;
    /**
     * Read with getInt, so it is 0 when the argument is absent.
     */
    private int mDuration;
    private Challenge mChallenge;
    private int mChallengeDay;
    private WorkoutPresenter mPresenter;
    private List<ChallengeExercise> mChallengeExercises;
    private BasePremiumHelper mPremiumHelper;
    private PreferenceUtils mPreferences;
    /**
     * Posted one second after onStart for non-premium users and removed in onStop, so a screen
     * left quickly never starts a banner load.
     */
    private Runnable mLoadAdRunnable = new Runnable() {
        @Override
        public void run() {
            // The lambda handed to the manager hides the banner view, and it must return Unit
            // because the manager's callback type is a Kotlin function.
            mBannerAdManager.loadBannerAdIfConsent(requireContext(), mAdView, null, () -> {
                mAdView.setVisibility(View.GONE);
                return kotlin.Unit.INSTANCE;
            });
        }
    };
    private AdView mAdView;
    private BannerAdManager mBannerAdManager;
    private InterstitialAdManager mInterstitialAdManager;
    // Views
    private TextView mExerciseTitle;
    private TextView mWorkoutStateView;
    private TextureView mTextureView;
    private TimerView mTimerView;
    private View mNextButton;
    private View mPrevButton;
    private ImageView mPlayPauseButton;
    private View mOverlay;
    private ProgressBar mProgress;
    private TextView mRemainingView;
    // Sound
    private SoundPool mSoundPool;
    /**
     * Sound ids come back from SoundPool.load and are the handles that playGoSound and
     * playTickSound pass to play.
     */
    private int mGoSoundId;
    private int mTickSoundId;
    private MediaPlayer mMediaPlayer;
    private TextToSpeech mTextToSpeech;
    private Surface mSurface;
    private GestureDetectorCompat mGestureDetector;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Created in onCreate on the main thread. The ad-load and tick-sound runnables share it, and
     * onStop removes both from it.
     */
    private Handler mHandler;
    /**
     * A single shared instance, so that removeCallbacks in cancelTickSoundTimer and onStop can
     * find and drop any pending tick.
     */
    private Runnable mTickSoundRunnable = () -> playTickSound();
    private CountDownTimer mCountDownTimer;
    /**
     * While this animator runs, taps on the timer or the video do not toggle play and pause, so
     * the charge-up cannot be interrupted that way.
     */
    private Animator mChargingAnimator;

    /**
     * Warns only when the music stream volume is exactly 0. It needs getView, so it runs from
     * onViewCreated once the view exists.
     */
    private void checkAudioVolume() {
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (volume == 0) {
            Snackbar.make(getView(), R.string.error_volume_low, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * If an activity can answer the TTS data check, its result arrives in onActivityResult, which
     * then starts TTS. If none exists, TTS starts straight away. If launching the check throws,
     * the error is recorded and TTS is never started, so say and sayGetReadyFor return early.
     */
    private void checkTtsEngine() {
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        if (getContext().getPackageManager().resolveActivity(checkIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            try {
                startActivityForResult(checkIntent, REQUEST_CHECK_TTS);
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        } else {
            initTts();
        }
    }

    /**
     * Animates an int from 0 to the duration over that many milliseconds, so each value is the
     * eased elapsed time. For example, 3000 ms fills the timer from 0 to 3000 over 3 s, and the
     * end of the animation starts the presenter playing.
     */
    private Animator createChargingAnimator(long duration) {
        ValueAnimator animator = ValueAnimator.ofInt(0, (int) duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mTimerView.setProgress((int) animation.getAnimatedValue());
            }
        });
        animator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mPresenter.play();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Animator.cancel also calls onAnimationEnd after onAnimationCancel. Removing the
                // listeners here keeps a cancelled charge from calling mPresenter.play().
                animation.removeAllListeners();
            }
        });
        animator.setDuration(duration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        return animator;
    }

    private void createSoundPool() {
        // Allows up to 4 sounds at once on the music stream, the same stream that onCreate binds
        // to the hardware volume keys and that checkAudioVolume checks.
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        mGoSoundId = mSoundPool.load(getContext(), R.raw.sound_go, 1);
        mTickSoundId = mSoundPool.load(getContext(), R.raw.sound_321rest, 1);
    }

    /**
     * Picks a title for analytics and crash keys: a fixed label for custom workouts, otherwise the
     * English form of the challenge or set title so the values do not change with the device
     * language. It returns null when none of these was passed.
     */
    private String getLogWorkoutTitle() {
        if (mCustomWorkout != null) {
            return "Custom Workout";
        } else if (mChallenge != null) {
            return Utils.getEnglishString(getContext(), mChallenge.title);
        } else if (mExerciseSet != null) {
            return Utils.getEnglishString(getContext(), mExerciseSet.getTitle());
        }
        return null;
    }

    private void initInterstitialAd() {
        mInterstitialAdManager.loadInterstitialAdIfConsent(requireContext(), R.string.interstitial_ad_unit_id);
    }

    /**
     * A new player is made on every resume because onPause releases the old one. It is bound to
     * whatever surface exists now, and initSurface rebinds it if the texture arrives later.
     */
    private void initMediaPlayer() {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
            // The first rendered frame puts the horizontal scale back to 1, undoing any flip set
            // through setVideoScaleX.
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                mTextureView.setScaleX(1);
                return true;
            }
            return false;
        });
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            FirebaseCrashlytics.getInstance().log("onError: " + what + " " + extra);
            // Returning false reports the error as not handled; the only handling here is the
            // Crashlytics log.
            return false;
        });
        mMediaPlayer.setSurface(mSurface);
    }

    /**
     * Releases any earlier Surface before wrapping the new texture. It binds the new one to the
     * player if a player exists, so the player and the texture may become ready in either order.
     */
    private void initSurface(SurfaceTexture surface) {
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = new Surface(surface);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    private void initTts() {
        // The init callback arrives asynchronously. On success the presenter is told TTS is ready;
        // on failure the user is asked to install an engine.
        mTextToSpeech = new TextToSpeech(getContext(), status -> {
            if (status == TextToSpeech.SUCCESS) {
                mPresenter.onTextToSpeechInit();
            } else {
                showTtsDialog();
            }
        });
    }

    private void logStartWorkoutEvent() {
        Bundle bundle = new Bundle();
        bundle.putString("workout_title", getLogWorkoutTitle());
        bundle.putInt("workout_duration", mDuration);
        // Duration is logged both as an int and as a string, and the hour of day is logged as a
        // 0–23 string.
        bundle.putString("workout_duration_nominal", String.valueOf(mDuration));
        bundle.putString("coach_type", mPreferences.getCoachType());
        bundle.putString("connectivity_type", Utils.getConnectivityType(getContext()));
        bundle.putString("clock_hour", String.valueOf(Calendar.getInstance().get(Calendar.HOUR_OF_DAY)));
        Bundle args = getArguments();
        // The randomize flag is logged only when the caller put it in the arguments, so it is
        // absent rather than false otherwise.
        if (args != null && args.containsKey(ARG_RANDOMIZE)) {
            bundle.putBoolean(ARG_RANDOMIZE, args.getBoolean(ARG_RANDOMIZE));
        }
        mFirebaseAnalytics.logEvent("start_workout", bundle);
    }

    private void setTextToSpeechLanguage(Locale locale) {
        // LANG_AVAILABLE, LANG_COUNTRY_AVAILABLE and LANG_COUNTRY_VAR_AVAILABLE pass. A missing or
        // unsupported locale is left unset here.
        if (mTextToSpeech.isLanguageAvailable(locale) >= TextToSpeech.LANG_AVAILABLE) {
            try {
                mTextToSpeech.setLanguage(locale);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void showEndDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.end_workout);
        builder.setMessage(R.string.end_workout_confirmation);
        // Ending goes through the presenter, unlike quitting, which just closes the activity.
        builder.setPositiveButton(R.string.end, (dialog, which) -> mPresenter.endWorkout());
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void showQuitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.quit_workout);
        builder.setMessage(R.string.quit_workout_confirmation);
        // Quitting finishes the host activity directly, with no success screen and no presenter
        // call.
        builder.setPositiveButton(R.string.quit, (dialog, which) -> getActivity().finish());
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    private void showTtsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Text To Speech");
        builder.setMessage("Please install Text-to-speech engine to enable voice coach.");
        // The install screen opens only if some activity can handle the install intent; otherwise
        // the dialog just closes.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            Intent installIntent = new Intent();
            installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
            if (getContext().getPackageManager().resolveActivity(
                    installIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(installIntent);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
            // nothing
        });
        builder.show();
    }

    private void updateTextureViewSize() {
        // we want to show video with aspect ratio, but also to fill all possible space
        // eg. on tablet or bottom of the screen
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // is this a portrait screen ?
        if (screenHeight > screenWidth) {
            // portrait screen, so we should set width to max and adjust
            // height
            ViewGroup.LayoutParams layoutParams = mTextureView.getLayoutParams();
            layoutParams.width = screenWidth;
            layoutParams.height = (int) (screenWidth * VIDEO_RATIO);
            mTextureView.setLayoutParams(layoutParams);
        } else {
            // post to event loop, because our layout is maybe not measured yet
            mTextureView.post(() -> {
                // Fits by height first, then clamps to the view width. For example, a 600 px high
                // view gives a width of (int) (600 / 0.71590906) = 838. If the view is only 800 px
                // wide, the width becomes 800 and the height (int) (800 * 0.71590906) = 572.
                ViewGroup.LayoutParams layoutParams = mTextureView.getLayoutParams();
                int height = mTextureView.getHeight();
                int width = (int) (height / VIDEO_RATIO);
                if (width > mTextureView.getWidth()) {
                    width = mTextureView.getWidth();
                    height = (int) (width * VIDEO_RATIO);
                }
                layoutParams.width = width;
                layoutParams.height = height;
                mTextureView.setLayoutParams(layoutParams);
            });
        }
        // Registering here lets onSurfaceTextureAvailable create the Surface whenever the texture
        // becomes ready after onResume.
        mTextureView.setSurfaceTextureListener(this);
    }

    @Override
    public void cancelAnimator() {
        // Cancelling goes through onAnimationCancel, which strips the listeners, so the presenter
        // is not told to play.
        if (mChargingAnimator != null) {
            mChargingAnimator.cancel();
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void cancelTickSoundTimer() {
        mHandler.removeCallbacks(mTickSoundRunnable);
    }

    @Override
    public void logSkipExerciseEvent(Exercise exercise) {
        Bundle bundle = new Bundle();
        bundle.putString("workout_title", getLogWorkoutTitle());
        bundle.putInt("workout_duration", mDuration);
        bundle.putString("exercise_title", exercise.getTitle(getContext()));
        bundle.putString("category_primary",
                exercise.getCategoryPrimary() > 0 ? getString(exercise.getCategoryPrimary()) : null);
        bundle.putInt("exercise_sexyness", exercise.getSexyness());
        mFirebaseAnalytics.logEvent("skip_exercise", bundle);
    }

    @Override
    public void logStartExerciseEvent(Exercise exercise) {
        Bundle bundle = new Bundle();
        bundle.putString("exercise_title", exercise.getTitle(getContext()));
        mFirebaseAnalytics.logEvent("start_exercise", bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the TTS check is handled; other request codes are ignored.
        switch (requestCode) {
            case REQUEST_CHECK_TTS:
                // A passing check starts TTS, and any other result code shows the install dialog.
                if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                    ArrayList<String> availableLangs =
                            data.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_AVAILABLE_VOICES);
                    ArrayList<String> unavailableLangs =
                            data.getStringArrayListExtra(TextToSpeech.Engine.EXTRA_UNAVAILABLE_VOICES);
                    initTts();
                } else {
                    showTtsDialog();
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always consumes Back and asks for confirmation instead of leaving at once.
        showQuitDialog();
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad managers, handler and sound pool are created before the arguments check.
        // onDestroy uses the interstitial manager and the sound pool without null checks, even
        // when the screen finishes early.
        mInterstitialAdManager = new InterstitialAdManager(AdsConsentManagerGetter.getInstance());
        mBannerAdManager = new BannerAdManager(AdsConsentManagerGetter.getInstance());

        mHandler = new Handler();
        createSoundPool();
        if (getArguments() == null) {
            // Without arguments there is no workout to run, so the activity closes and the rest of
            // setup is skipped.
            getActivity().finish();
            return;
        }
        setHasOptionsMenu(true);

        mExerciseSet = (ExerciseSet) getArguments().getSerializable(ARG_EXERCISE_SET);
        mCustomWorkout = (CustomWorkout) getArguments().getSerializable(ARG_CUSTOM_WORKOUT);
        mDuration = getArguments().getInt(ARG_DURATION);
        mChallenge = (Challenge) getArguments().getSerializable(ARG_CHALLENGE);
        mChallengeDay = getArguments().getInt(ARG_CHALLENGE_DAY);
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(getActivity().getApplicationContext());
        ExerciseRepository exerciseRepository =
                ExerciseRepository.getInstance(getContext().getApplicationContext());
        CustomWorkoutRepository customWorkoutRepository =
                new CustomWorkoutRepository(dbHelper, exerciseRepository);

        FirebaseCrashlytics.getInstance().setCustomKey("workout_title", getLogWorkoutTitle());
        FirebaseCrashlytics.getInstance().setCustomKey("duration", mDuration);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            if (mExerciseSet != null) {
                actionBar.setTitle(mExerciseSet.getTitle());
            } else if (mCustomWorkout != null) {
                actionBar.setTitle(mCustomWorkout.title);
            }
        }

        ExerciseSkipHelper skipHelper = new ExerciseSkipHelper();
        mPreferences = new PreferenceUtils(getContext());
        mPresenter = new WorkoutPresenter(exerciseRepository, customWorkoutRepository,
                new ExerciseScheduler(), skipHelper, mPreferences
        );

        // Saved presenter state is restored before exercises are loaded, so the presenter already
        // holds it when loadExercises runs.
        if (savedInstanceState != null) {
            mPresenter.restoreState(savedInstanceState);
        }

        // Loading priority: custom workout, then challenge, then the plain exercise set as the
        // fallback.
        if (mCustomWorkout != null) {
            mPresenter.loadExercises(mCustomWorkout, mDuration);
        } else if (mChallenge != null) {
            List<ChallengeExercise> challengeExercises = getArguments().getParcelableArrayList(ARG_WORKOUT_EXERCISES);
            mPresenter.loadExercises(mChallenge, challengeExercises);
        } else {
            // A plain exercise set also reads the optional list of workout exercises that the
            // duration picker built. mExerciseSet can be null here when no set argument was passed.
            List<WorkoutExercise> workoutExercises = getArguments().getParcelableArrayList(ARG_WORKOUT_EXERCISES);
            mPresenter.loadExercises(mExerciseSet, mDuration, workoutExercises);
        }

        AlertScheduler alertScheduler = new AlertScheduler(getContext());
        alertScheduler.trackWorkout();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        mGestureDetector =
                new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        // Only flings that are more horizontal than vertical switch exercise. A
                        // rightward fling (positive velocity) goes back and a leftward one goes
                        // forward. Vertical flings are still reported as handled.
                        if (Math.abs(velocityX) > Math.abs(velocityY)) {
                            if (velocityX > 0) {
                                mPresenter.prev();
                            } else {
                                mPresenter.next();
                            }
                        }
                        return true;
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        // A tap toggles play and pause only when no charging animation is running.
                        if (mChargingAnimator == null || !mChargingAnimator.isRunning()) {
                            mPresenter.playPause();
                        }
                        return true;
                    }
                });
        mPremiumHelper = PremiumHelperFactory.getInstance(getContext());
        // Binds the volume keys to the music stream that the sounds and video use.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (!mPremiumHelper.hasPremium()) {
            initInterstitialAd();
        }
        checkTtsEngine();
        // Only a fresh start logs the start event, so a recreation after a configuration change is
        // not counted twice.
        if (savedInstanceState == null) {
            logStartWorkoutEvent();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.workout, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.fragment_workout, container, false);
    }

    @Override
    public void onDestroy() {
        // mAdView is null when onCreate closed the screen before its view was made.
        if (mAdView != null) {
            // Ad views hold resources that must be destroyed together with the screen.
            mAdView.destroy();
        }
        mInterstitialAdManager.removeFullScreenContentCallback();
        if (mTextToSpeech != null) {
            try {
                mTextToSpeech.shutdown();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Releasing the pool frees the loaded sounds; no play call may follow.
        mSoundPool.release();
        if (mSurface != null) {
            mSurface.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            showQuitDialog();
            return true;
        }
        if (itemId == R.id.end_workout) {
            showEndDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The view is detached first, so the presenter stops calling into it before the player is
        // released. Setting the player to null then makes playVideo skip until onResume.
        mPresenter.detachView();
        mMediaPlayer.release();
        mMediaPlayer = null;
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        mAdView.pause();
        // autoPause pauses every playing stream, and onResume's autoResume restarts them.
        mSoundPool.autoPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "onPrepared");
        // Playback starts on prepare and is then set to loop, so each exercise video repeats until
        // playVideo resets the player.
        mp.start();
        mp.setLooping(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initialize media player
        if (mSurface == null) {
            if (mTextureView.isAvailable()) {
                initSurface(mTextureView.getSurfaceTexture());
            }
        }
        initMediaPlayer();
        // With no exercises the presenter would have nothing to drive, so the activity closes
        // before the view is attached.
        if (!mPresenter.hasExercises()) {
            Log.e(TAG, "Exercises are null in onResume!");
            getActivity().finish();
            return;
        }
        mPresenter.attachView(this);
        mAdView.resume();
        mSoundPool.autoResume();
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        // The presenter's state is copied into the outgoing bundle, which onCreate later hands to
        // restoreState.
        outState.putAll(mPresenter.getState());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Premium users never see the banner. Others get a load one second later through
        // mLoadAdRunnable.
        if (mPremiumHelper != null && mPremiumHelper.hasPremium()) {
            mAdView.setVisibility(View.GONE);
        } else if (mHandler != null) {
            mHandler.postDelayed(mLoadAdRunnable, 1000);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pending ad loads and tick sounds are dropped, so neither runs while the screen is
        // stopped.
        mHandler.removeCallbacks(mLoadAdRunnable);
        mHandler.removeCallbacks(mTickSoundRunnable);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureAvailable");
        initSurface(surface);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d(TAG, "onSurfaceTextureDestroyed");
        // The Surface wrapping this texture is released and cleared, so neither the player nor
        // initSurface reuses it.
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureSizeChanged");
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // nothing
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mExerciseTitle = view.findViewById(R.id.title);
        mWorkoutStateView = view.findViewById(R.id.workout_state);
        mTextureView = view.findViewById(R.id.video);
        mTimerView = view.findViewById(R.id.timer);
        mPrevButton = view.findViewById(R.id.previous);
        mNextButton = view.findViewById(R.id.next);
        mPlayPauseButton = view.findViewById(R.id.play_pause);
        mOverlay = view.findViewById(R.id.overlay);
        mProgress = view.findViewById(R.id.progress);
        mRemainingView = view.findViewById(R.id.remaining);
        mAdView = view.findViewById(R.id.ad_view);

        updateTextureViewSize();

        mPrevButton.setOnClickListener(v -> mPresenter.prev());
        mNextButton.setOnClickListener(v -> mPresenter.next());
        // The play/pause button is null-checked here and in the icon setters because the layout
        // may not contain it.
        if (mPlayPauseButton != null) {
            mPlayPauseButton.setOnClickListener(v -> mPresenter.playPause());
        }
        mTimerView.setOnClickListener(v -> {
            if (mChargingAnimator == null || !mChargingAnimator.isRunning()) {
                mPresenter.playPause();
            }
        });
        // Every touch on the video is consumed and passed to the gesture detector for swipes and
        // taps.
        mTextureView.setOnTouchListener((v, event) -> {
            mGestureDetector.onTouchEvent(event);
            return true;
        });

        mProgress.setProgress(0);
        checkAudioVolume();
    }

    @Override
    public void playGoSound() {
        // Full volume on both channels, priority 0, no loop, normal rate.
        mSoundPool.play(mGoSoundId, 1, 1, 0, 0, 1);
    }

    @Override
    public void playTickSound() {
        mSoundPool.play(mTickSoundId, 1, 1, 0, 0, 1);
    }

    @Override
    public void playTickSoundDelayed(long delay) {
        // Posts the shared runnable, so cancelTickSoundTimer can withdraw it before it fires.
        mHandler.postDelayed(mTickSoundRunnable, delay);
    }

    @Override
    public void playVideo(int resId) {
        if (mMediaPlayer != null) {
            // reset returns the player to idle so a new data source can be set. The video starts
            // later in onPrepared once prepareAsync finishes.
            mMediaPlayer.reset();
            try {
                Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/" + resId);
                mMediaPlayer.setDataSource(getContext(), uri);
                mMediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }

    @Override
    public void say(int resId, boolean flush) {
        if (mTextToSpeech == null) {
            return;
        }
        Locale language = Utils.getTextToSpeechLanguage(getContext());
        String text;
        // When the preferred language is not available, both the voice and the text switch to
        // English. This keeps the spoken language and the string resource matched.
        if (mTextToSpeech.isLanguageAvailable(language) >= TextToSpeech.LANG_AVAILABLE) {
            setTextToSpeechLanguage(language);
            text = getString(resId);
        } else {
            // use English
            setTextToSpeechLanguage(Locale.ENGLISH);
            text = Utils.getEnglishString(getContext(), resId);
        }
        // Flushing drops anything queued; otherwise the phrase is added after it.
        mTextToSpeech.speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null);
    }

    @Override
    public void sayGetReadyFor(Exercise exercise, boolean flush) {
        if (mTextToSpeech == null) {
            return;
        }
        Locale language = Utils.getTextToSpeechLanguage(getContext());
        String text;
        // The prompt text is chosen in the device's TTS language when available, else in English
        // with the language switched to English.
        if (mTextToSpeech.isLanguageAvailable(language) >= TextToSpeech.LANG_AVAILABLE) {
            text = getString(R.string.tts_get_ready_for);
        } else {
            // use English
            language = Locale.ENGLISH;
            text = Utils.getEnglishString(getContext(), R.string.tts_get_ready_for);
        }
        // This compares references, so it is true when the fallback above assigned Locale.ENGLISH
        // or the helper returned that same constant. English then speaks one formatted sentence
        // that includes the exercise title.
        if (language == Locale.ENGLISH) {
            setTextToSpeechLanguage(Locale.ENGLISH);
            String str = Utils.getEnglishString(getContext(), R.string.tts_get_ready_for_x,
                    exercise.getTitle(getContext()));
            mTextToSpeech.speak(str, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null);
        } else {
            // Other languages speak the prompt in that language, then switch to English and queue
            // the title after it, so the title is spoken in English.
            setTextToSpeechLanguage(language);
            mTextToSpeech.speak(text, flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD, null);
            setTextToSpeechLanguage(Locale.ENGLISH);
            mTextToSpeech.speak(exercise.getTitle(getContext()), TextToSpeech.QUEUE_ADD, null);
        }
    }

    @Override
    public void setOverlayVisible(boolean visible) {
        mOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTimerDuration(int durationMillis) {
        mTimerView.setDuration(durationMillis);
    }

    @Override
    public void setTimerRemaining(int millis) {
        mTimerView.setRemaining(millis);
    }

    @Override
    public void setTimerText(int seconds) {
        mTimerView.setText(seconds);
    }

    @Override
    public void setTitle(Exercise exercise) {
        mExerciseTitle.setText(exercise.getTitle(getContext()));
    }

    @Override
    public void setTotalWorkoutDuration(int durationSeconds) {
        // The maximum is in seconds, the same unit that updateProgressView passes as current
        // progress.
        mProgress.setMax(durationSeconds);
    }

    @Override
    public void setVideoScaleX(float scaleX) {
        mTextureView.setScaleX(scaleX);
    }

    @Override
    public void showChangeSidesTimer() {
        mTimerView.setState(TimerView.State.CHANGE_SIDES);
    }

    @Override
    public void showChargingTimer(int duration) {
        // The timer shows the exercise's full duration, including the change-sides part, while the
        // ring charges for the given milliseconds. When the animation ends the presenter starts
        // playing.
        mTimerView.setText(mPresenter.getExerciseDurationInclChangeSides());
        mTimerView.setDuration(duration);
        mTimerView.setState(TimerView.State.CHARGING);
        mChargingAnimator = createChargingAnimator(duration);
        mChargingAnimator.start();
    }

    @Override
    public void showGetReadyTimer() {
        mTimerView.setState(TimerView.State.GET_READY);
    }

    @Override
    public boolean showInterstitial() {
        // If an interstitial is shown, the success screen opens from the callback passed to the ad
        // manager, with TTS off, and the method returns true. Otherwise the presenter shows
        // success with TTS on and the method returns false.
        if (mInterstitialAdManager.showInterstitialAdIfLoaded(requireActivity(), null,
                () -> {
                    showSuccess(mPresenter.getDuration(), false);
                    return kotlin.Unit.INSTANCE;
                })) {
            return true;
        } else {
            mPresenter.showSuccess(true);
        }
        return false;
    }

    @Override
    public void showPauseButton() {
        if (mPlayPauseButton != null) {
            VectorDrawableCompat drawable = VectorDrawableCompat
                    .create(getResources(), R.drawable.ic_pause, getContext().getTheme());
            mPlayPauseButton.setImageDrawable(drawable);
        }
    }

    @Override
    public void showPausedTimer() {
        mTimerView.setState(TimerView.State.PAUSED);
    }

    @Override
    public void showPlayButton() {
        if (mPlayPauseButton != null) {
            VectorDrawableCompat drawable = VectorDrawableCompat
                    .create(getResources(), R.drawable.ic_play, getContext().getTheme());
            mPlayPauseButton.setImageDrawable(drawable);
        }
    }

    @Override
    public void showPlayingTimer() {
        mTimerView.setState(TimerView.State.PLAYING);
    }

    @Override
    public void showSkipError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.no_substitution_title);
        builder.setMessage(R.string.no_substitution_message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
    }

    @Override
    public void showSuccess(int duration, boolean ttsEnabled) {
        // The fragment may already be detached when this runs from an ad callback; nothing happens
        // then.
        if (getActivity() == null) {
            return;
        }
        // The same workout extras are passed on, with the final duration. Finishing this activity
        // keeps Back from returning to a completed workout.
        Intent intent = new Intent(getActivity(), CongratulationActivity.class);
        intent.putExtra(ARG_EXERCISE_SET, mExerciseSet);
        intent.putExtra(ARG_CUSTOM_WORKOUT, mCustomWorkout);
        intent.putExtra(ARG_CHALLENGE, mChallenge);
        intent.putExtra(ARG_CHALLENGE_DAY, mChallengeDay);
        intent.putExtra(ARG_DURATION, duration);
        intent.putExtra("tts_enabled", ttsEnabled);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void updateProgressView(int currentSeconds, String remaining) {
        mRemainingView.setText(remaining);
        mProgress.setProgress(currentSeconds);
    }

    @Override
    public void updateWorkoutStateView(WorkoutPresenter.WorkoutState state) {
        switch (state) {
            case GET_READY:
                mWorkoutStateView.setVisibility(View.VISIBLE);
                mWorkoutStateView.setText(R.string.state_get_ready);
                break;
            case EXERCISE:
                // While a change of sides is still ahead, the exercise state shows a halfway hint.
                // Otherwise the label is hidden with INVISIBLE, which keeps its layout space.
                if (mPresenter.getUntilChangeSides() > 0) {
                    mWorkoutStateView.setVisibility(View.VISIBLE);
                    mWorkoutStateView.setText(R.string.state_change_sides_halfway);
                } else {
                    mWorkoutStateView.setVisibility(View.INVISIBLE);
                }
                break;
            case CHANGE_SIDES:
                mWorkoutStateView.setVisibility(View.VISIBLE);
                mWorkoutStateView.setText(R.string.state_change_sides);
                break;
            default:
                mWorkoutStateView.setVisibility(View.INVISIBLE);
                break;
        }
    }

}
