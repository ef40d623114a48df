/*
 * Shows the settings screen from an XML resource and keeps the summaries for coach type, get-ready
 * time, weight, height and units in step with the stored values. It also drives the Google Fit
 * switch. While the fragment is resumed it listens to the shared preferences, and
 * onSharedPreferenceChanged routes each changed key to the matching update method. GoogleFitHelper
 * is built in onCreate and attached to the activity result registry in onViewCreated. Numeric
 * entries open their own dialog instead of the default one.
 */
package com.tortevex.common.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.tortevex.common.R;
import com.tortevex.common.data.ExerciseSet;
import com.tortevex.common.util.GoogleFitHelper;
import com.tortevex.common.util.PreferenceUtils;
import com.tortevex.core.util.ActivityResultObserverKt;
import com.tortevex.data.ExerciseRepository;

import java.util.List;

public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "SettingsFragment";
    private static final String KEY_CATEGORY_INTEGRATIONS = "category_integrations";
    private static final String KEY_GOOGLE_FIT = "google_fit";
    private static final String KEY_COACH_TYPE = "coach_type";
    private static final String KEY_GET_READY_TIME = "get_ready_time";
    private static final String KEY_WEIGHT = "weight";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_UNITS = "units";
    private static final String DIALOG_FRAGMENT_TAG = "dialog_fragment";

    private GoogleFitHelper googleFitHelper;

    /**
     * Builds a Skill category with one 0 to 10 list per exercise set from the repository, keyed
     * "skill__" plus the set id. The shown value comes from PreferenceUtils rather than from the
     * preference's own stored value.
     */
    private void addSkillPreferences() {
        final PreferenceUtils preferenceUtils = new PreferenceUtils(getContext());
        List<ExerciseSet> sets = ExerciseRepository.getInstance(getContext()).getSets();
        final String[] skillLevels = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        PreferenceCategory category = new PreferenceCategory(getContext());
        category.setTitle("Skill");
        category.setIconSpaceReserved(false);
        getPreferenceScreen().addPreference(category);
        for (final ExerciseSet set : sets) {
            ListPreference preference = new ListPreference(getContext());
            preference.setKey("skill__" + set.getId());
            preference.setTitle(set.getTitle());
            preference.setEntries(skillLevels);
            preference.setEntryValues(skillLevels);
            preference.setValue(String.valueOf(preferenceUtils.getSkill(set.getId())));
            preference.setSummary(preference.getValue());
            preference.setIconSpaceReserved(false);
            // Returning false stops the framework from saving the choice under the preference key,
            // so the skill lives only in PreferenceUtils and the summary is set here by hand. For
            // example, picking "4" stores skill 4 for that set and shows "4".
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    String s = (String) newValue;
                    int skill = Integer.parseInt(s);
                    preferenceUtils.setSkill(set.getId(), skill);
                    preference.setSummary(s);
                    return false;
                }
            });
            category.addPreference(preference);
        }
    }

    /**
     * Rebuilds the weight, height and units summaries from the stored units, which default to
     * "metric". Any value other than "imperial" gives kg and cm, so weight text "70" under
     * imperial shows "70 lb", while an empty text clears the summary to null.
     */
    private void updateCaloriePreference() {
        EditTextPreference weightPreference = findPreference(KEY_WEIGHT);
        EditTextPreference heightPreference = findPreference(KEY_HEIGHT);
        ListPreference unitsPreference = findPreference(KEY_UNITS);
        SharedPreferences preferences = getPreferenceScreen().getSharedPreferences();
        String units = preferences.getString(KEY_UNITS, "metric");

        String weightUnit = units.equals("imperial") ? "lb" : "kg";
        String heightUnit = units.equals("imperial") ? "in" : "cm";

        String weightSummary = TextUtils.isEmpty(weightPreference.getText()) ? null : weightPreference.getText() + " " + weightUnit;
        weightPreference.setSummary(weightSummary);

        String heightSummary = TextUtils.isEmpty(heightPreference.getText()) ? null : heightPreference.getText() + " " + heightUnit;
        heightPreference.setSummary(heightSummary);

        // The units summary shows the label of the selected entry, not its stored value.
        CharSequence unitsSummary = unitsPreference.getEntry();
        unitsPreference.setSummary(unitsSummary);
    }

    /**
     * Acts on the Google Fit switch only while the fragment is attached. A switch turned on is
     * reset to off first and permission is requested through the helper, so the switch ends up on
     * only when onActivityResult sees RESULT_OK. A switch turned off disables the integration.
     */
    private void updateGoogleFit() {
        SwitchPreference preference = findPreference(KEY_GOOGLE_FIT);
        boolean checked = preference.isChecked();
        if (isAdded()) {
            if (checked) {
                preference.setChecked(false);
                googleFitHelper.enableGoogleFit(this);
            } else {
                googleFitHelper.disableGoogleFit();
            }
        }
    }

    /**
     * Sets a list preference's summary to the label of its current entry; the key must name a
     * ListPreference on this screen.
     */
    private void updatePreferenceSummary(String key) {
        ListPreference preference = findPreference(key);
        preference.setSummary(preference.getEntry());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only the Google Fit permission request sets the switch, on for RESULT_OK and off otherwise.
        // Every other request goes to the superclass.
        if (requestCode == GoogleFitHelper.REQUEST_GOOGLE_FIT_PERMISSIONS) {
            ((SwitchPreference) findPreference(KEY_GOOGLE_FIT)).setChecked(resultCode == Activity.RESULT_OK);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper needs a context, so it is built here, before onViewCreated attaches it to the
        // result registry.
        googleFitHelper = new GoogleFitHelper(requireContext());
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Summaries are filled once right after inflation, because the change listener is only
        // registered in onResume.
        setPreferencesFromResource(R.xml.preferences, rootKey);
        updateCaloriePreference();
        updatePreferenceSummary(KEY_COACH_TYPE);
        updatePreferenceSummary(KEY_GET_READY_TIME);
        Preference integrationsCategory = getPreferenceScreen().findPreference(KEY_CATEGORY_INTEGRATIONS);
        //hide integrations category
        boolean isHuawei = "resistanceGms".toLowerCase().contains("hms");
        integrationsCategory.setVisible(!isHuawei);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // The shared tag means a second tap while a dialog is open does nothing, instead of
        // stacking another dialog.
        final FragmentManager fm = getFragmentManager();

        // Check if dialog is already showing
        if (fm.findFragmentByTag(DIALOG_FRAGMENT_TAG) != null) {
            return;
        }

        // Numeric entries get a dialog that carries the preference's min and max values and is
        // linked back to this fragment as its target. Every other dialog preference uses the
        // default handling.
        if (preference instanceof NumericEditTextPreference) {
            NumericEditTextPreference ntp = (NumericEditTextPreference) preference;
            final DialogFragment f = NumericEditTextPreferenceDialog.newInstance(
                    preference.getKey(), ntp.getMinValue(), ntp.getMaxValue());
            f.setTargetFragment(this, 0);
            f.show(fm, DIALOG_FRAGMENT_TAG);
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listening stops while paused and resumes in onResume, so summaries and the Google Fit
        // switch react only to changes made while the screen is in front.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys not matched here, such as the skill keys, are ignored.
        if (key.equals(KEY_COACH_TYPE) || key.equals(KEY_GET_READY_TIME)) {
            updatePreferenceSummary(key);
        } else if (key.equals(KEY_HEIGHT) || key.equals(KEY_WEIGHT) || key.equals(KEY_UNITS)) {
            updateCaloriePreference();
        } else if (key.equals(KEY_GOOGLE_FIT)) {
            updateGoogleFit();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hands the helper the view lifecycle owner and the activity's result registry; this runs
        // for each new view, after onCreate has built the helper.
        ActivityResultObserverKt.attach(googleFitHelper, getViewLifecycleOwner(), requireActivity().getActivityResultRegistry());
    }
}
