/*
 * Edit dialog for a numeric preference whose limits travel in the fragment arguments; on OK it
 * checks the typed text against them and, on failure, shows a message and closes as if cancelled,
 * so nothing is saved.
 */
package com.tortevex.common.ui.settings;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.preference.EditTextPreferenceDialogFragmentCompat;

import com.tortevex.common.R;

/**
 * The edit dialog of a NumericEditTextPreference. It accepts only a number within min and max; any
 * other entry is refused with a message and the stored value stays.
 */
public class NumericEditTextPreferenceDialog extends EditTextPreferenceDialogFragmentCompat {
    private static final String ARG_MIN = "min";
    private static final String ARG_MAX = "max";

    private EditText mEditText;

    public static NumericEditTextPreferenceDialog newInstance(String key, int min, int max) {
        NumericEditTextPreferenceDialog fragment = new NumericEditTextPreferenceDialog();
        Bundle args = new Bundle(3);
        // ARG_KEY is the key argument the base dialog class reads to find its preference.
        args.putString(ARG_KEY, key);
        args.putInt(ARG_MIN, min);
        args.putInt(ARG_MAX, max);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        mEditText = view.findViewById(android.R.id.edit);
        // The keyboard allows digits and a decimal point but, without the signed flag, no minus
        // sign.
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult && !isInRange(mEditText.getText().toString())) {
            Toast.makeText(getContext(), getString(R.string.value_out_of_range,
                    requireArguments().getInt(ARG_MIN), requireArguments().getInt(ARG_MAX)), Toast.LENGTH_SHORT).show();
            // Turning the result negative makes the base class drop the typed text instead of
            // storing it.
            positiveResult = false;
        }
        super.onDialogClosed(positiveResult);
    }

    private boolean isInRange(String text) {
        try {
            // The text is trimmed and read as a float, so "7.5" passes with limits 1 to 10; empty
            // or non-numeric text throws and counts as out of range.
            float value = Float.parseFloat(text.trim());
            return value >= requireArguments().getInt(ARG_MIN) && value <= requireArguments().getInt(ARG_MAX);
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
