package com.tortevex.core.util

import android.view.View
import androidx.appcompat.widget.Toolbar

/**
 * Used when a caller passes no delay to either extension below.
 */
private const val DEFAULT_DELAY_IN_MILLIS = 250L

fun Toolbar.setDebouncedNavigationOnClickListener(
    delayInMillis: Long = DEFAULT_DELAY_IN_MILLIS,
    action: (v: View) -> Unit
) {
    // The action runs from doClick of a DebouncedOnClickListener built with delayInMillis.
    setNavigationOnClickListener(object : DebouncedOnClickListener(delayInMillis) {
        override fun doClick(v: View) {
            action(v)
        }
    })
}

fun View.setDebouncedOnClickListener(
    delayInMillis: Long = DEFAULT_DELAY_IN_MILLIS,
    action: (View) -> Unit
) {
    setOnClickListener(object : DebouncedOnClickListener(delayInMillis) {
        override fun doClick(v: View) {
            action(v)
        }
    })
}
