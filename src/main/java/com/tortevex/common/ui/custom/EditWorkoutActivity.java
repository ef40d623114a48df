package com.tortevex.common.ui.custom;

import androidx.fragment.app.Fragment;

import com.tortevex.common.ui.SinglePaneActivity;

/**
 * Hosts EditWorkoutFragment. Back goes to the fragment first, which asks to save unsaved changes.
 */
public class EditWorkoutActivity extends SinglePaneActivity {

    @Override
    protected Fragment onCreateFragment() {
        return new EditWorkoutFragment();
    }

    @Override
    public void onBackPressed() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EditWorkoutFragment
                    && ((EditWorkoutFragment) fragment).onBackPressed()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
