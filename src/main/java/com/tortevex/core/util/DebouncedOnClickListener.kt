package com.tortevex.core.util

import android.view.View

abstract class DebouncedOnClickListener(val delayInMillis: Long) : View.OnClickListener {
    abstract fun doClick(v: View)

    override fun onClick(v: View) {
        if (enabled) {
            enabled = false
            // Re-enables before the click runs, so a throwing doClick cannot leave clicks blocked.
            v.postDelayed(ENABLE_AGAIN, delayInMillis)
            doClick(v)
        }

    }

    companion object {
        /**
         * The flag is shared by every instance, so one click blocks all debounced listeners until
         * the delay ends.
         */
        internal var enabled = true
        private val ENABLE_AGAIN = { enabled = true }
    }
}
