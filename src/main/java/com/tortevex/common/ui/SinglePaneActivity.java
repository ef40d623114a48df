package com.tortevex.common.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tortevex.common.R;

/**
 * Hosts the single fragment made by onCreateFragment() in android.R.id.content, with the intent
 * extras as its arguments. Phones are locked to portrait. Back goes first to a fragment that is
 * BackPressable.
 */
public abstract class SinglePaneActivity extends AppCompatActivity {

    protected abstract Fragment onCreateFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock applies only on non-tablet devices.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // After recreation the fragment manager restores the fragment itself, and adding it again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = onCreateFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .commit();
        }

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                FragmentManager fm = getSupportFragmentManager();
                Fragment fragment = fm.findFragmentById(android.R.id.content);
                // The activity pops or finishes only when the fragment is not BackPressable or
                // returns false.
                if (!(fragment instanceof BackPressable) || !((BackPressable) fragment).onBackPressed()) {
                    if (fm.getBackStackEntryCount() > 0) {
                        fm.popBackStack();
                    } else {
                        finish();
                    }
                }
            }
        });
    }

    /**
     * Up, when neither the activity nor its fragment handled it, goes to the declared parent
     * activity or else closes this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        if (!super.onSupportNavigateUp()) {
            finish();
        }
        return true;
    }
}
