package com.tortevex.common.ui.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.EditTextPreference;

/**
 * An EditTextPreference for a number between android:min and android:max (from its XML).
 * SettingsFragment opens NumericEditTextPreferenceDialog for it, which holds these limits.
 */
public class NumericEditTextPreference extends EditTextPreference {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    private final int mMinValue;
    private final int mMaxValue;

    public NumericEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMinValue = attrs.getAttributeIntValue(ANDROID_NS, "min", 0);
        mMaxValue = attrs.getAttributeIntValue(ANDROID_NS, "max", Integer.MAX_VALUE);
    }

    public int getMinValue() {
        return mMinValue;
    }

    public int getMaxValue() {
        return mMaxValue;
    }
}
