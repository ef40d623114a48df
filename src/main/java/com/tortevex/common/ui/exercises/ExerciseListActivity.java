package com.tortevex.common.ui.exercises;

import androidx.fragment.app.Fragment;

import com.tortevex.common.ui.SinglePaneActivity;

/**
 * Hosts ExerciseListFragment: the workout preview, started with exercise_set, duration and
 * workout_exercises.
 */
public class ExerciseListActivity extends SinglePaneActivity {

    @Override
    protected Fragment onCreateFragment() {
        return new ExerciseListFragment();
    }
}
