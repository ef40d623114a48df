/*
 * Extension helpers animate a view's alpha from a shared 200 ms base duration, and two of them
 * also switch visibility so a fully faded-out view becomes GONE.
 */
package com.tortevex.core.util

import android.view.View
import kotlin.math.abs

private const val COMMON_FADE_DURATION_MILLIS = 200L

fun View.animateAlphaAndSetVisibility(newAlpha: Float) {
    if (newAlpha > 0f) visibility = View.VISIBLE
    // Duration scales with the alpha change, e.g. fading from 0.5 to 1 takes 100 ms.
    val duration = (abs(newAlpha - alpha) * COMMON_FADE_DURATION_MILLIS).toLong()
    animate()
        .alpha(newAlpha)
        .setDuration(duration)
        .withEndAction {
            // Runs only when the animation finishes, so the view stays laid out while it fades
            // out.
            visibility = if (newAlpha == 0f) View.GONE else View.VISIBLE
        }
        .start()
}

fun View.fadeIn(duration: Long = COMMON_FADE_DURATION_MILLIS) {
    animate().alpha(1f).setDuration(duration).start()
}

fun View.fadeOut(duration: Long = COMMON_FADE_DURATION_MILLIS) {
    animate().alpha(0f).setDuration(duration).start()
}

var View.isVisibleWithFade: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        if (value) visibility = View.VISIBLE
        animate().alpha(if (value) 1f else 0f).setDuration(COMMON_FADE_DURATION_MILLIS).withEndAction {
            if (!value) visibility = if (value) View.VISIBLE else View.GONE
        }.start()
    }
