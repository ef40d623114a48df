package com.tortevex.common.ui.time;

import androidx.fragment.app.Fragment;

import com.tortevex.common.ui.SinglePaneActivity;

/**
 * Hosts TimePickerFragment. Started with the extra exercise_set or custom_workout.
 */
public class TimePickerActivity extends SinglePaneActivity {

    @Override
    protected Fragment onCreateFragment() {
        return new TimePickerFragment();
    }
}
