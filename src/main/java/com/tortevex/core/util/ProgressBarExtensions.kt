/*
 * Animates the "progress" property with ObjectAnimator on a 0–1000 scale, so a percentage is
 * multiplied by 10. For example, 42% becomes 420 of max 1000, giving ten steps per percent.
 * animateProgress returns the started animator so the caller can cancel it, while smoothProgress
 * starts a fixed 300 ms ease-in-out animation and returns nothing.
 */
package com.tortevex.core.util

import android.animation.ObjectAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import com.google.android.material.progressindicator.CircularProgressIndicator

/**
 * Animates circular progress bar to specified value (in %)
 */
fun CircularProgressIndicator.animateProgress(
    progress: Int,
    duration: Long? = null,
    initialProgress: Int? = null,
): ObjectAnimator {
    val newProgress = progress * 10
    // Compares against the current raw progress before max is reset. Going from 700 to 30% jumps
    // to 0 and then animates 0 to 300, so a decrease always runs upward from zero.
    if (newProgress < getProgress()) {
        setProgress(0)
    }
    max = 1000
    if (initialProgress != null) {
        // A given starting percentage replaces the reset above as the animation's start.
        setProgress(initialProgress * 10)
    }
    return ObjectAnimator.ofInt(this, "progress", newProgress).apply {
        interpolator = LinearInterpolator()
        // Without a duration the animation lasts 50 ms.
        this.duration = duration ?: 50L
        start()
    }
}

/**
 * Animates smoothly the progress bar to specified value (in %)
 */
fun ProgressBar.smoothProgress(progress: Int, startDelay: Long = 0) {
    max = 1000
    // With a single target value, the animation starts from whatever progress the bar currently
    // shows.
    ObjectAnimator.ofInt(this, "progress", progress * 10).apply {
        this.startDelay = startDelay
        duration = 300
        interpolator = AccelerateDecelerateInterpolator()
        start()
    }
}
