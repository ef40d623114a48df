/*
 * Helpers on Android Context, Resources, Window and View that look up resources by their string
 * name instead of a generated id, convert between dp, sp and pixels, resolve theme attributes and
 * read locale and screen facts. Every name lookup goes through getResourceId, which logs an error
 * and returns 0 on a miss. The callers above it turn that 0 into a fallback id, null or the name
 * itself. The Window helpers build a fresh WindowInsetsControllerCompat on each call and only
 * toggle its light-bars flags.
 */
package com.tortevex.core.util

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.Window
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.Fragment
import com.tortevex.core.R
import com.tortevex.core.ui.theme.FitifyTheme
import com.tortevex.fitify.data.entity.UserProfile
import timber.log.Timber
import java.util.Locale

/**
 * Looks the name up as a drawable and returns the given fallback id when no such drawable exists,
 * so the caller always gets an id it can use.
 */
fun Context.getDrawableResourceIdWithFallback(
    code: String,
    @DrawableRes fallbackResourceId: Int
): Int {
    val drawableId = getResourceId(code, "drawable")
    return if (drawableId > 0) drawableId
    else fallbackResourceId
}

fun Context.getRawResourceId(code: String) = getResourceId(code, "raw")

fun Context.getDrawableResourceId(code: String): Int = getResourceId(code, "drawable")

fun Context.getStringResourceId(code: String): Int = getResourceId(code, "string")

/**
 * Central name-to-id lookup for the helpers in this file, searching only this app's package. A
 * result of 0 means not found, which is why callers test for a value above 0.
 */
fun Context.getResourceId(code: String, type: String): Int {
    val resId = resources.getIdentifier(code, type, packageName)
    if (resId == 0) Timber.e("getResourceId $type resource not found: $code")
    return resId
}

/**
 * Returns resName itself when no string of that name exists in packageName, so the key is shown
 * instead of an exception being thrown.
 */
fun Resources.getString(resName: String, packageName: String?): String {
    val resId = getIdentifier(resName, "string", packageName)
    if (resId == 0) {
        Timber.e("getResourceId string resource not found: $resName")
        return resName
    }
    return getString(resId)
}

/**
 * Turns the 0 "not found" result into null; the miss is still logged by getResourceId.
 */
@StringRes
fun Context.getStringResourceIdOrNull(resName: String): Int? {
    val id = getStringResourceId(resName)
    return if (id > 0) id else null
}

/**
 * Passes a null package name when the fragment is not attached to a context.
 */
fun Fragment.getString(resName: String): String =
    resources.getString(resName, context?.packageName)


/**
 * Tries the name built from the code, an underscore and gender.code first, then the plain code. A
 * miss on the first lookup is logged even when the plain name resolves.
 */
fun Context.getDrawableResourceId(code: String, gender: UserProfile.Gender): Int {
    return getDrawableResourceId("${code}_${gender.code}").let {
        if (it == 0) getDrawableResourceId(code) else it
    }
}

/**
 * Returns the code itself both when no string of that name exists and when loading or formatting
 * throws. shouldSuppressError only silences the log in the second case.
 */
fun Context.getString(code: String, vararg formatArgs: Any, shouldSuppressError: Boolean = false): String {
    return try {
        val id = getStringResourceId(code)
        if (id > 0) getString(id, *formatArgs) else code
    } catch (e: Exception) {
        if (!shouldSuppressError) {
            Timber.e(Exception("String '$code' failed to load with args $formatArgs", e))
        }
        code
    }
}

/**
 * The fallback string is formatted with the same formatArgs, so both strings must accept them.
 */
fun Context.getStringWithFallback(
    code: String, @StringRes fallbackResourceId: Int,
    vararg formatArgs: Any
): String {
    val stringId = getStringResourceId(code)
    return if (stringId > 0) {
        getString(stringId, *formatArgs)
    } else {
        getString(fallbackResourceId, *formatArgs)
    }
}


/**
 * Converts dp to pixels using the system display density and truncates toward zero; at density
 * 2.75, 10.px gives 27.
 */
val Int.px: Int
    get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Converts pixels back to dp and also truncates; at density 2.75, 100.dp gives 36.
 */
val Int.dp: Int
    get() = (this / Resources.getSystem().displayMetrics.density).toInt()

/*
 * Dimension extensions
 */

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/**
 * These use this context's own display metrics rather than the system metrics used by px and dp.
 */
fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()

/**
 * scaledDensity makes the result also follow the user's font size setting.
 */
fun Context.sp(value: Int): Int = (value * resources.displayMetrics.scaledDensity).toInt()

fun Context.sp(value: Float): Int = (value * resources.displayMetrics.scaledDensity).toInt()

fun View.dip(value: Int): Int = context.dip(value)

fun View.dip(value: Float): Int = context.dip(value)

/**
 * Reads the platform's own status_bar_height dimen from the android package, in pixels.
 */
val Context.statusBarHeight: Int
    get() {
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return resources.getDimensionPixelSize(resourceId)
    }

@ColorInt
fun Context.getColorCompat(@ColorRes id: Int): Int =
    ResourcesCompat.getColor(resources, id, theme)

val Context.country: String
    get() = locale.country

val Context.language: String get() = locale.language

/**
 * Uses the first entry of the configuration's locale list, the user's most preferred locale;
 * country and language above are read from it.
 */
val Context.locale: Locale
    @Suppress("DEPRECATION")
    get() = resources.configuration.locales[0]

/**
 * Passing true makes status bar icons and text dark so they show on a light background. No state
 * is kept here.
 */
fun Window.setStatusBarTextColor(isBackgroundLight: Boolean) {
    WindowInsetsControllerCompat(this, decorView).apply {
        isAppearanceLightStatusBars = isBackgroundLight
    }
}

fun Window.setLightStatusBarText() = setStatusBarTextColor(true)

fun Window.setLightNavigationBarIcons() {
    WindowInsetsControllerCompat(this, decorView).apply {
        isAppearanceLightNavigationBars = true
    }
}

fun Window.setDarkNavigationBarIcons() {
    WindowInsetsControllerCompat(this, decorView).apply {
        isAppearanceLightNavigationBars = false
    }
}


/**
 * Returns the raw data field of the resolved value, which for a color attribute is the ARGB color.
 * Passing false for resolveRefs stops it following a reference to another resource.
 */
fun Context.resolveThemeColor(@AttrRes resid: Int, resolveRefs: Boolean = true): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(resid, typedValue, resolveRefs)
    return typedValue.data
}

/**
 * Gives the resource id the attribute points to rather than its value, as needed for attributes
 * that reference drawables or styles.
 */
fun Context.resolveAttributeRef(@AttrRes resid: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(resid, typedValue, true)
    return typedValue.resourceId
}

fun Context.resolveAttributeBoolean(@AttrRes resId: Int): Boolean {
    val typedValue = TypedValue()
    theme.resolveAttribute(resId, typedValue, true)
    return typedValue.data != 0
}

/**
 * Converts the attribute's packed dimension value to pixels for this display using the display
 * metrics.
 */
fun Context.resolveAttributeDimen(@AttrRes resId: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(resId, typedValue, true)
    return TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
}

val Context.widthPixels: Int get() = resources.displayMetrics.widthPixels

val Context.isTablet: Boolean get() = resources.getBoolean(R.bool.is_tablet)

/**
 * Maps the integer stored in the theme's themeVariant attribute to a FitifyTheme. Any value other
 * than the Blue or White codes, including an unset attribute, gives None.
 */
val Context.themeVariant: FitifyTheme.ThemeVariant
    inline get() {
        val typedValue = TypedValue()
        theme.resolveAttribute(R.attr.themeVariant, typedValue, true)
        return when (typedValue.data) {
            FitifyTheme.Blue.code -> FitifyTheme.Blue
            FitifyTheme.White.code -> FitifyTheme.White
            else -> FitifyTheme.None
        }
    }

/**
 * False for null and for a destroyed Activity; any other non-null context counts as available.
 */
val Context?.isAvailable: Boolean
    get() = if (this == null) {
        false
    } else if (this is Activity) {
        !isDestroyed
    } else {
        true
    }

/**
 * Calls onGranted only when already granted, as it always is below Android 13; nothing is
 * requested or reported otherwise.
 */
fun Context.checkNotificationPermission(onGranted: () -> Unit) {
    // The SDK check comes first, so POST_NOTIFICATIONS is only queried on Android 13 and later.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ActivityCompat.checkSelfPermission(
            this,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED
    ) {
        onGranted()
    }
}
