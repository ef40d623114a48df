/*
 * Lets the user pick a workout length in minutes, then starts the workout or a preview of its
 * exercises. The fragment arguments carry an exercise set or a custom workout. For a set,
 * mExercises is rebuilt from the repository whenever the duration or the randomize switch changes,
 * starting with the five-minute default in onCreate. Both launch methods pass mExercises on in
 * their intents, so they send the list from the most recent rebuild. The picker is started in
 * onResume and stopped in onPause.
 */
package com.tortevex.common.ui.time;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.tortevex.common.R;
import com.tortevex.common.data.CustomWorkout;
import com.tortevex.common.data.ExerciseSet;
import com.tortevex.common.data.WorkoutExercise;
import com.tortevex.common.ui.exercises.ExerciseListActivity;
import com.tortevex.common.ui.workout.WorkoutActivity;
import com.tortevex.common.util.PreferenceUtils;
import com.tortevex.core.ui.time.DurationPickerView;
import com.tortevex.data.ExerciseRepository;

import java.util.ArrayList;

public class TimePickerFragment extends Fragment {

    public static final String ARG_EXERCISE_SET = "exercise_set";
    public static final String ARG_CUSTOM_WORKOUT = "custom_workout";

    /**
     * Minutes shown on the picker at first and used for the list built in onCreate.
     */
    private static final int DEFAULT_DURATION = 5;

    private DurationPickerView mDurationPicker;
    private ExerciseSet mExerciseSet;
    private CustomWorkout mCustomWorkout;
    /**
     * Stays null for a custom workout, since only exercise sets build a list.
     */
    private ArrayList<WorkoutExercise> mExercises;
    private ExerciseRepository mExerciseRepository;
    private PreferenceUtils mPreferenceUtils;
    private SwitchCompat mRandomizeSwitch;

    /**
     * Titles the action bar, and for an exercise set also adds a Preview button that opens the
     * exercise list, with equal left and right toolbar insets. Nothing happens when the activity
     * has no action bar.
     */
    private void initActionBar() {
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar == null)
            return;
        if (mExerciseSet != null) {
            actionBar.setTitle(mExerciseSet.getTitle());
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setCustomView(R.layout.item_action);
            Button previewBtn = (Button) actionBar.getCustomView();
            previewBtn.setText(R.string.preview);
            previewBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startExerciseList();
                }
            });

            Toolbar parent = (Toolbar) previewBtn.getParent();
            int inset = getResources().getDimensionPixelSize(R.dimen.toolbar_inset);
            parent.setContentInsetsAbsolute(inset, inset);
        } else if (mCustomWorkout != null) {
            actionBar.setTitle(mCustomWorkout.title);
        }
    }

    /**
     * A picker reading of 0 is taken as 60 minutes, so 0 never reaches the repository or the next
     * activity.
     */
    private int getDuration() {
        int duration = mDurationPicker.getMinutes();
        if (duration == 0)
            duration = 60;
        return duration;
    }

    /**
     * The repository takes seconds, so 5 minutes becomes 300; for a custom workout no list is
     * built.
     */
    private void scheduleWorkout(int duration, boolean randomize) {
        if (mExerciseSet != null) {
            mExercises = (ArrayList<WorkoutExercise>) mExerciseRepository.getExercises(mExerciseSet, duration * 60, randomize);
        }
    }

    /**
     * Opens the preview without finishing this activity, so going back returns to the picker.
     */
    private void startExerciseList() {
        Intent intent = new Intent(getActivity(), ExerciseListActivity.class);
        intent.putExtra("exercise_set", mExerciseSet);
        intent.putExtra("duration", getDuration());
        intent.putParcelableArrayListExtra("workout_exercises", mExercises);
        startActivity(intent);
    }

    /**
     * Both the set and the custom workout extras are put, whichever of them is null, and randomize
     * is sent only for an exercise set. The host activity is finished so that going back from the
     * workout does not return here.
     */
    private void startWorkoutActivity(int duration) {
        Intent intent = new Intent(getActivity(), WorkoutActivity.class);
        intent.putExtra("exercise_set", mExerciseSet);
        intent.putExtra("custom_workout", mCustomWorkout);

        intent.putExtra("duration", duration);
        if (mExerciseSet != null) {
            boolean randomize = mRandomizeSwitch.isChecked();
            intent.putExtra("randomize", randomize);
        }
        intent.putParcelableArrayListExtra("challenge_exercises", mExercises);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments there is nothing to schedule, so the host activity is closed and the
        // fields stay unset.
        if (getArguments() == null) {
            getActivity().finish();
            return;
        }
        mExerciseRepository = ExerciseRepository.getInstance(getContext());
        mPreferenceUtils = new PreferenceUtils(getContext());

        mExerciseSet = (ExerciseSet) getArguments().getSerializable(ARG_EXERCISE_SET);
        mCustomWorkout = (CustomWorkout) getArguments().getSerializable(ARG_CUSTOM_WORKOUT);
        // Builds the first list before the view exists, using the saved randomization setting
        // because the switch has not been created yet.
        scheduleWorkout(DEFAULT_DURATION, mPreferenceUtils.isRandomizationEnabled());

        initActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_time_picker, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        mDurationPicker.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        mDurationPicker.start();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mDurationPicker = view.findViewById(R.id.duration_picker);
        mDurationPicker.setMinutes(DEFAULT_DURATION);
        mDurationPicker.setOnDurationSelectedListener(new DurationPickerView.OnDurationSelectedListener() {
            @Override
            public void onSelected(int minutes) {
                // Rebuilds the list each time a new duration is chosen, keeping the current
                // randomize choice.
                scheduleWorkout(minutes, mRandomizeSwitch.isChecked());
            }
        });

        Button startBtn = view.findViewById(R.id.btn_start);
        startBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWorkoutActivity(getDuration());
            }
        });

        View randomizeContainer = view.findViewById(R.id.container_randomize);
        // Randomizing applies only to exercise sets, and only when the repository supports it.
        // When the switch row is hidden, the picker gets a bottom margin instead.
        boolean randomizable = mExerciseRepository.isRandomizable() & (mExerciseSet != null);
        randomizeContainer.setVisibility(randomizable ? View.VISIBLE : View.GONE);
        ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) mDurationPicker.getLayoutParams();
        margin.bottomMargin = randomizable ? 0 : getResources().getDimensionPixelSize(R.dimen.timer_margin);
        mDurationPicker.setLayoutParams(margin);

        mRandomizeSwitch = view.findViewById(R.id.switch_randomize);

        // Set before the listener is added, so restoring the saved value does not save it or
        // rebuild the list again.
        mRandomizeSwitch.setChecked(mPreferenceUtils.isRandomizationEnabled());
        mRandomizeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A change is stored as the new default, and the list is rebuilt at the current
                // duration.
                mPreferenceUtils.setRandomizationEnabled(isChecked);
                scheduleWorkout(getDuration(), isChecked);
            }
        });

        TextView label = view.findViewById(R.id.label_randomize);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label toggles the switch, which runs the switch's listener above.
                mRandomizeSwitch.toggle();
            }
        });
    }

}
