package com.tortevex.scratchh6;

import static org.junit.Assert.assertFalse;

import android.Manifest;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.google.android.material.navigation.NavigationView;
import com.tortevex.common.R;
import com.tortevex.common.ui.sets.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class FitScratchTest {
    @Test
    public void toggle() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        SwitchPreference fit = f.findPreference("google_fit");
        fit.performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("H6SCRATCH after click 1 (no perm): " + fit.isChecked());
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        fit.performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("H6SCRATCH after click 2 (perm): " + fit.isChecked());
        assertFalse(fit.isChecked());
    }
}
