package com.tortevex.core.util

import android.app.Activity
import android.graphics.Color
import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The block starts on CREATED and is cancelled only when the activity is destroyed, so it runs at
 * most once per activity.
 */
inline fun AppCompatActivity.launchWhenCreated(noinline block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launch {
        repeatOnLifecycle(Lifecycle.State.CREATED, block)
    }

/**
 * Apply a new color to the navigation bar and adjust it's items (color) based on the contrast of the color
 *
 * @param newColor the [id][androidx.annotation.ColorRes] of a color
 */
fun Activity.setNavigationBarColor(@ColorRes newColor: Int) {
    window.navigationBarColor = getColor(newColor)

    setLightNavigationBarIcons(window)
    val contrastColor = ContextCompat.getColor(this, newColor)
    val whiteContrast = ColorUtils.calculateContrast(contrastColor, Color.WHITE)
    val blackContrast = ColorUtils.calculateContrast(contrastColor, Color.BLACK)
    // Icons follow whichever of black or white contrasts more with the bar color; a tie falls to
    // the else branch.
    if (blackContrast > whiteContrast) {
        setLightNavigationBarIcons(window)
    } else {
        setDarkNavigationBarIcons(window)
    }
}

/**
 * Apply a new color to the status bar and adjust it's items (color) based on the contrast of the color
 *
 * @param newColor the [id][androidx.annotation.ColorRes] of a color
 */
fun Activity.setStatusBarColor(@ColorRes newColor: Int) {
    val contrastColor = ContextCompat.getColor(this, newColor)
    val whiteContrast = ColorUtils.calculateContrast(contrastColor, Color.WHITE)
    val blackContrast = ColorUtils.calculateContrast(contrastColor, Color.BLACK)

    // The resolved color serves both as the bar color and as the base for the contrast check.
    window.statusBarColor = contrastColor
    // Passes true when black contrasts more with the bar color than white does.
    setStatusBarTextColor(window, blackContrast > whiteContrast)
}
