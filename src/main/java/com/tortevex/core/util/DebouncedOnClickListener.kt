/*
 * Click listeners that drop repeated clicks. The first click runs the action and blocks further
 * clicks until a task posted on the clicked view re-enables them.
 */
package com.tortevex.core.util

import android.view.View
import androidx.appcompat.widget.Toolbar

abstract class DebouncedOnClickListener(val delayInMillis: Long) : View.OnClickListener {
    abstract fun doClick(v: View)

    /**
     * The flag is cleared and the re-enable task posted before doClick runs, so clicks that arrive
     * while the action is still running are ignored too.
     */
    override fun onClick(v: View) {
        if (enabled) {
            enabled = false
            v.postDelayed(ENABLE_AGAIN, delayInMillis)
            doClick(v)
        }

    }

    /**
     * enabled lives in the companion, so every debounced listener shares it: a click on one view
     * also blocks clicks on all the others for that delay.
     */
    companion object {
        internal var enabled = true
        private val ENABLE_AGAIN = { enabled = true }
    }
}

/**
 * Callers that pass no delay get 250 ms between accepted clicks.
 */
private const val DEFAULT_DELAY_IN_MILLIS = 250L

fun Toolbar.setDebouncedNavigationOnClickListener(
    delayInMillis: Long = DEFAULT_DELAY_IN_MILLIS,
    action: (v: View) -> Unit
) {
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
