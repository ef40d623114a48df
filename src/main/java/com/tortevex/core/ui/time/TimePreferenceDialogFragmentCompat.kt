/*
 * Stores a time-of-day preference as an "HH:mm" string and edits it through a dialog. When the
 * dialog is created, the stored string is parsed into the hour and minute fields. A platform
 * 24-hour time picker edits those fields, or number pickers do if that picker fails to build.
 * Either dialog's confirm path reports a positive click, so onDialogClosed formats the fields and
 * persists the result if the change listener accepts it.
 */
package com.tortevex.core.ui.time

import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import androidx.appcompat.app.AlertDialog
import androidx.preference.DialogPreference
import androidx.preference.Preference
import androidx.preference.PreferenceDialogFragmentCompat
import com.tortevex.core.R
import com.tortevex.core.databinding.ViewTimePickerBinding

class TimePreferenceDialogFragmentCompat : PreferenceDialogFragmentCompat(), DialogPreference.TargetFragment {

    private var hour = 0
    private var minute = 0

    /**
     * The cast fails if the bound preference is not a TimePickerPreference.
     */
    private val pref by lazy { preference as TimePickerPreference }

    /**
     * For "08:45" this gives 8; null, a non-number part, or text with no colon all fall through
     * runCatching to 0.
     */
    private fun parseHour(value: String?) =
        runCatching { value?.split(":")?.get(0)?.toInt() }.getOrNull() ?: 0

    private fun parseMinute(value: String?) =
        runCatching { value?.split(":")?.get(1)?.toInt() }.getOrNull() ?: 0

    /**
     * Pads each part to two digits, so (7, 5) becomes "07:05", the form the parse helpers read
     * back.
     */
    private fun timeToString(h: Int, m: Int) = "%02d".format(h) + ":" + "%02d".format(m)

    @Suppress("UNCHECKED_CAST")
    override fun <T : Preference?> findPreference(key: CharSequence): T {
        return preference as T
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Parsed before either dialog is built, so both start at the stored time.
        hour = parseHour(pref.value)
        minute = parseMinute(pref.value)
        return try {
            TimePickerDialog(
                context,
                { view, hourOfDay, minute ->
                    hour = hourOfDay
                    // The lambda's minute parameter shadows the field, so the field must be
                    // qualified.
                    this@TimePreferenceDialogFragmentCompat.minute = minute
                    // Marks the positive button as clicked so onDialogClosed receives true and
                    // saves the picked time.
                    onClick(requireDialog(), DialogInterface.BUTTON_POSITIVE)
                },
                hour,
                minute,
                true
            )

        } catch (e: Exception) {
            // Fall back to a number-picker based dialog if the platform time picker can't be created
            val binding = ViewTimePickerBinding.inflate(
                requireActivity().layoutInflater.cloneInContext(
                    ContextThemeWrapper(
                        activity,
                        R.style.Theme_Fitify_Dialog
                    )
                )
            )
            // Ranges 0–59 and 0–23 match a 24-hour clock.
            binding.minutes.maxValue = 59
            binding.minutes.minValue = 0
            binding.minutes.value = minute
            binding.hours.maxValue = 23
            binding.hours.minValue = 0
            binding.hours.value = hour
            AlertDialog.Builder(requireContext(), R.style.Theme_Fitify_Dialog)
                .setView(binding.root)
                .setPositiveButton(android.R.string.ok) { dialog, which ->
                    hour = binding.hours.value
                    minute = binding.minutes.value
                    onClick(requireDialog(), DialogInterface.BUTTON_POSITIVE)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .create()
        }
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (positiveResult) {
            val value = timeToString(hour, minute)

            // Persists only when no change listener rejects the new string.
            if (pref.callChangeListener(value)) {
                pref.persistStringValue(value)
            }
        }
    }

    companion object {
        /**
         * Stores the key under "key", the argument the base dialog fragment reads to find its
         * preference.
         */
        fun newInstance(key: String): TimePreferenceDialogFragmentCompat {
            val fragment = TimePreferenceDialogFragmentCompat()
            val args = Bundle(1)
            args.putString("key", key)
            fragment.arguments = args
            return fragment
        }
    }
}
