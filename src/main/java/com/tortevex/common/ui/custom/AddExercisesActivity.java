package com.tortevex.common.ui.custom;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tortevex.common.ui.SinglePaneActivity;

/**
 * Hosts AddExercisesFragment, which returns the picked exercises under "exercises". Up leaves
 * without a result.
 */
public class AddExercisesActivity extends SinglePaneActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected Fragment onCreateFragment() {
        return new AddExercisesFragment();
    }
}
