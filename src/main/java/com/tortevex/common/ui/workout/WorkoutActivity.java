package com.tortevex.common.ui.workout;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.tortevex.common.ui.SinglePaneActivity;

/**
 * Hosts WorkoutFragment with the extras the duration picker sets. Back and Up reach the fragment,
 * which asks before quitting.
 */
public class WorkoutActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected Fragment onCreateFragment() {
        return new WorkoutFragment();
    }
}
