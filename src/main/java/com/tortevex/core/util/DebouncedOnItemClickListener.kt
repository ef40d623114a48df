package com.tortevex.core.util

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Clicks on items which are clicked within [DEFAULT_DELAY] are omitted.
 */
abstract class DebouncedOnItemClickListener : Toolbar.OnMenuItemClickListener, CoroutineScope by MainScope() {

    companion object {
        private const val DEFAULT_DELAY = 250L
        /**
         * Kept in the companion, so one click on any menu blocks every listener's clicks for
         * DEFAULT_DELAY.
         */
        internal var enabled = true
    }

    abstract fun doClick(item: MenuItem): Boolean

    override fun onMenuItemClick(item: MenuItem): Boolean {
        return if (enabled) {
            enabled = false
            val result = doClick(item)
            // The enabled flag is shared by all instances, so clicks are enabled again after DEFAULT_DELAY.
            launch {
                delay(DEFAULT_DELAY)
                // Reset from the main scope, on the main thread.
                enabled = true
            }
            result
        } else {
            // An ignored click reports the item as unhandled.
            false
        }
    }
}
