package com.tortevex.common.ui.workout;

import androidx.fragment.app.Fragment;

import com.tortevex.common.ui.SinglePaneActivity;

/**
 * Shown after a workout; hosts CongratulationFragment with the extras the workout player sets.
 */
public class CongratulationActivity extends SinglePaneActivity {

    @Override
    protected Fragment onCreateFragment() {
        return new CongratulationFragment();
    }
}
