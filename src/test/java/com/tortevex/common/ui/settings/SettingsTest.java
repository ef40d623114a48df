/*
 * Tests the preference screens reached from MainActivity's drawer: the settings section and the
 * nav_about_fitify section. open builds a fresh activity, fires a drawer item and casts the
 * fragment in R.id.content to PreferenceFragmentCompat. It keeps the controller in main so a test
 * can later pause and resume it. The tests cover weight input through
 * NumericEditTextPreferenceDialog with its range check, unit-dependent summaries, the feedback
 * e-mail intent, and the Google Fit switch, which depends on the GoogleSignIn test hook.
 */
package com.tortevex.common.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreference;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.material.navigation.NavigationView;
import com.tortevex.common.R;
import com.tortevex.common.ui.sets.MainActivity;
import com.tortevex.common.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Reassigned on each open call, so it always refers to the activity built most recently.
     */
    private ActivityController<MainActivity> main;

    /** Opens a drawer section of the app's main screen. */
    private PreferenceFragmentCompat open(int itemId) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = main.get();
        ShadowLooper.idleMainLooper();
        NavigationView nav = activity.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(itemId, 0);
        ShadowLooper.idleMainLooper();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // The cast fails if the selected section is not a preference screen.
        return (PreferenceFragmentCompat) fragment;
    }

    private void enterWeight(PreferenceFragmentCompat settings, String text) {
        settings.findPreference("weight").performClick();
        ShadowLooper.idleMainLooper();
        // The dialog must sit in the parent fragment manager under "dialog_fragment", and it must
        // be the numeric subclass rather than a plain edit-text dialog.
        DialogFragment dialogFragment = (DialogFragment) settings.getParentFragmentManager().findFragmentByTag("dialog_fragment");
        assertTrue(dialogFragment instanceof NumericEditTextPreferenceDialog);
        AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        // Clicking the positive button commits the entered text. Idling lets change listeners and
        // the summary update run before the caller reads the preferences.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void weightOutsideMinAndMaxIsRefused() {
        PreferenceFragmentCompat settings = open(R.id.nav_settings);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        NumericEditTextPreference weight = settings.findPreference("weight");
        String before = prefs.getString("weight", null);

        // One above getMaxValue is just out of range, so the stored string must stay what it was.
        // That may be null if nothing was ever saved.
        enterWeight(settings, String.valueOf(weight.getMaxValue() + 1));
        assertEquals(before, prefs.getString("weight", null));

        // A value in range is stored as the string "80", and under the default units its summary
        // reads "80 kg".
        enterWeight(settings, "80");
        assertEquals("80", prefs.getString("weight", null));
        assertEquals("80 kg", weight.getSummary().toString());
    }

    @Test
    public void unitsChangeTheSummaries() {
        PreferenceFragmentCompat settings = open(R.id.nav_settings);
        EditTextPreference weight = settings.findPreference("weight");
        EditTextPreference height = settings.findPreference("height");
        ListPreference units = settings.findPreference("units");
        assertTrue(weight.getSummary().toString().endsWith(" kg"));

        // After switching to imperial, the summaries keep the stored text and only change the unit
        // suffix to lb and in. The units summary shows the selected entry.
        units.setValue("imperial");

        assertEquals(weight.getText() + " lb", weight.getSummary().toString());
        assertEquals(height.getText() + " in", height.getSummary().toString());
        assertEquals(units.getEntry(), units.getSummary());
    }

    @Test
    public void feedbackStartsAnEmailIntent() {
        // the system's chooser, through which the e-mail apps are offered
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        // Registering an activity for the chooser action in the shadow package manager lets a
        // chooser intent resolve under Robolectric.
        IntentFilter filter = new IntentFilter(Intent.ACTION_CHOOSER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(chooser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(chooser, filter);
        PreferenceFragmentCompat about = open(R.id.nav_about_fitify);
        about.findPreference("feedback").performClick();

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(started);
        // Either form is accepted: a chooser is unwrapped through EXTRA_INTENT, and otherwise the
        // started intent itself is the e-mail.
        Intent email = Intent.ACTION_CHOOSER.equals(started.getAction())
                ? started.getParcelableExtra(Intent.EXTRA_INTENT) : started;
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        // the subject names the app's version
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).contains(" 1.0 "));
    }

    @Test
    public void googleFitTurnsOnOnlyForASignedInAccount() {
        // The permission is granted up front so that the switch's outcome depends on the sign-in
        // state being tested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        PreferenceFragmentCompat settings = open(R.id.nav_settings);
        SwitchPreference fit = settings.findPreference("google_fit");
        PreferenceUtils prefs = new PreferenceUtils(RuntimeEnvironment.getApplication());

        fit.performClick();   // nobody is signed in: the consent screen is cancelled and the switch falls back
        // The switch settles its final state when the activity resumes, so each click is followed
        // by pause and resume before the assertions.
        main.pause().resume();
        assertFalse(fit.isChecked());
        assertFalse(prefs.isGoogleFitEnabled());

        GoogleSignIn.setTestSignedIn(true);
        // The finally block restores the signed-out test state even if an assertion fails, so
        // later tests start signed out.
        try {
            fit.performClick();
            assertFalse(fit.isChecked());   // until the consent screen answers
            main.pause().resume();
            assertTrue(fit.isChecked());
            assertTrue(prefs.isGoogleFitEnabled());
        } finally {
            GoogleSignIn.setTestSignedIn(false);
        }
    }
}
