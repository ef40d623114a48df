/*
 * Stores a time setting as a string in a DialogPreference with an empty dialog title. The value
 * comes from the XML default, otherwise from the persisted string or "15:00". Each bind installs a
 * change listener that updates value, refreshes the row and calls the onValueChanged hook.
 * summaryProvider displays value as the summary.
 */
package com.tortevex.core.ui.time

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import androidx.preference.DialogPreference
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder

open class TimePickerPreference(context: Context, attrs: AttributeSet) : DialogPreference(context, attrs) {

    var value = ""

    init {
        dialogTitle = ""
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // Each bind replaces the previous listener, so the hook receives the itemView of the
        // latest holder. Returning true lets the change be accepted.
        setOnPreferenceChangeListener { _, newValue ->
            value = newValue as String
            notifyChanged()
            onValueChanged(holder.itemView)
            true
        }
    }

    /**
     * Empty hook that subclasses override to react after value has been updated and notifyChanged
     * has run.
     */
    open fun onValueChanged(itemView: View) {

    }

    override fun onGetDefaultValue(a: TypedArray, index: Int): Any {
        return a.getString(index) as String
    }

    override fun onSetInitialValue(defaultValue: Any?) {
        // A non-null default wins; otherwise the stored string is used, or "15:00" if nothing is
        // persisted.
        value = defaultValue as String? ?: getPersistedString("15:00")
    }

    fun persistStringValue(value: String) {
        persistString(value)
    }

    companion object {
        /**
         * A simple [androidx.preference.Preference.SummaryProvider] implementation for a
         * [TimePickerPreference]. The summary displayed will be the value set for this
         * preference.
         */
        val summaryProvider = Preference.SummaryProvider<TimePickerPreference> { preference ->
            return@SummaryProvider preference.value
        }
    }

}
