/*
 * Collects app-wide helpers: Boolean, null and enum extensions, difficulty and position labels,
 * English string lookup, inset and margin maths, feedback and store intents, dialogs, and JSON
 * loading. Most functions are independent. getEnglishString briefly changes the shared Resources
 * configuration and then restores it. sendFeedback wraps getFeedbackIntent in a chooser. Every
 * loadJson overload ends in the stream variant, which closes the stream it reads.
 */
package com.tortevex.core.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.text.Spanned

import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.view.WindowInsetsCompat

import com.tortevex.core.R
import com.tortevex.core.ui.workoutplayer.CutoutInsets

import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.StringWriter
import java.lang.reflect.Type
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

import kotlin.math.max

import org.json.JSONException
import org.json.JSONObject

private var isRunningTest: AtomicBoolean? = null

@Synchronized
fun isRunningTest(): Boolean {
    return false
}

/**
 * Returns the receiver unchanged, so the call can sit inside a condition or a chain while running
 * block only on true.
 */
fun Boolean.alsoIfTrue(block: () -> Unit): Boolean {
    if(this) {
        block()
    }
    return this
}

fun createDifficultyLabel(difficulty: Int, maxDifficulty: Int, resources: Resources): String {
    // Difficulties are grouped in thirds of maxDifficulty. With maxDifficulty 9 and difficulty 5,
    // level is (4 % 3) + 1 = 2, which gives "II", and the name index is 4 / 3 = 1. A maxDifficulty
    // below 3 makes the divisor zero, which throws ArithmeticException.
    val level = (difficulty - 1) % (maxDifficulty / 3) + 1
    val levelNumeral = "I".repeat(level)
    return resources.getStringArray(R.array.difficulty_name)[(difficulty - 1) / (maxDifficulty / 3)] + " " + levelNumeral
}

fun <T : Enum<*>> Array<T>.findByName(from: String): T? {
    // Matching ignores case and returns the first match, or null when no constant matches.
    return find { it.name.equals(from, ignoreCase = true) }
}

/**
 * Pads single-digit positions to two characters, so 7 becomes "07" while 12 stays "12".
 */
fun formatPosition(position: Int): String = "${if (position > 9) "" else "0"}$position"

fun fromHtml(html: String): Spanned {
    return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
}

val WindowInsetsCompat.cutoutInsets: CutoutInsets
    get() {
        // on newer versions the safe insets of the display cutout are added
        val systemInsets = getInsets(WindowInsetsCompat.Type.systemBars())
        val displayCutout = displayCutout
        // Above Android Q, the cutout's safe insets are added to the left, right and bottom system
        // bar insets. The top inset always comes from the system bars alone, and a null cutout
        // adds 0.
        return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            CutoutInsets(
                systemInsets.left + (displayCutout?.safeInsetLeft ?: 0),
                systemInsets.right + (displayCutout?.safeInsetRight ?: 0),
                systemInsets.top,
                systemInsets.bottom + (displayCutout?.safeInsetBottom ?: 0)
            )
        } else
            CutoutInsets(
                systemInsets.left,
                systemInsets.right,
                systemInsets.top,
                systemInsets.bottom
            )
    }

fun getEnglishString(res: Resources, resourceId: Int): String =
    getEnglishString(res, resourceId, null)

/**
 * Forces English by rewriting the locale of the given Resources configuration, reading the string,
 * then restoring the saved locale. Other lookups on the same Resources during the call would also
 * see English.
 */
fun getEnglishString(res: Resources, resourceId: Int, arg: String?): String {
    // get the default locale
    val configuration = res.configuration
    val defaultLocale = configuration.locale
    // temporarily change the locale to English
    configuration.locale = Locale.ENGLISH
    res.updateConfiguration(configuration, null)
    // get the English version of the string
    val stringEnglish = res.getString(resourceId, arg)
    configuration.locale = defaultLocale
    res.updateConfiguration(configuration, null)
    return stringEnglish
}

fun getFeedbackIntent(
    context: Context,
    email: String,
    @StringRes appName: Int,
    hasPro: Boolean? = null,
    hasHc: Boolean? = null,
    userId: String? = null
): Intent {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
    // include additional app info in the subject
    val pm = context.packageManager
    // Stays "?" in the subject when the package lookup throws NameNotFoundException.
    var pkgVersion = "?"
    try {
        pkgVersion = pm.packageInfo(context.packageName, 0).versionName
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    val deviceModel = Build.MODEL
    val osVersion = Build.VERSION.RELEASE
    val language = Locale.getDefault().language
    // The hasHc flag wins over hasPro: if hasHc is true the tag is " **", if only hasPro is true
    // it is " *", and null or false for both gives no tag.
    val proTag = if (hasHc == true) " **" else if (hasPro == true) " *" else ""
    intent.putExtra(
        Intent.EXTRA_SUBJECT,
        context.getString(appName) + " " + pkgVersion + proTag + " (" + deviceModel + ", Android " + osVersion + ", " + language + ", " + (userId ?: "") + ")"
    )

    return intent
}

fun getHorizontalMargin(res: Resources): Int =
    getHorizontalMargin(res, res.getDimensionPixelSize(R.dimen.list_horizontal_margin))

/**
 * Centres content no wider than max_content_width, but never uses less than baseMargin. With a
 * 1200px screen and an 800px maximum, each side gets 200. On a 400px screen the result would be
 * negative, so baseMargin is used.
 */
fun getHorizontalMargin(res: Resources, baseMargin: Int): Int {
    val maxContentWidth = res.getDimensionPixelSize(R.dimen.max_content_width)
    return max((res.displayMetrics.widthPixels - maxContentWidth) / 2, baseMargin)
}

fun getLargerHorizontalMargin(res: Resources): Int =
    getHorizontalMargin(res, res.getDimensionPixelSize(R.dimen.pager_horizontal_margin))

fun isEnglish(): Boolean = Locale.getDefault().language == Locale.ENGLISH.language

/**
 * Returns true only when the package lookup completes without throwing NameNotFoundException.
 */
fun isPackageInstalled(packageName: String, packageManager: PackageManager): Boolean {
    var installed = false
    try {
        packageManager.packageInfo(packageName, 0)
        installed = true
    } catch (e: PackageManager.NameNotFoundException) {
    }
    return installed
}

/**
 * Runs action on the main thread after millis. The result is the Handler's report of whether the
 * message was queued.
 */
fun postDelayed(millis: Long, action: () -> Unit): Boolean =
    Handler(Looper.getMainLooper()).postDelayed(action, millis)

fun sendFeedback(
    context: Context,
    email: String,
    @StringRes appName: Int,
    hasPro: Boolean? = null,
    hasHc: Boolean? = null,
    userId: String? = null
) {
    val intent = Intent.createChooser(
        getFeedbackIntent(context, email, appName, hasPro, hasHc, userId),
        context.getString(R.string.feedback)
    )
    // NEW_TASK lets the chooser start from a non-Activity context such as the application context.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    // When no app can handle the chooser, a dialog shows the address so the user can write
    // manually.
    if(intent.resolveActivity(context.packageManager) != null) {
        context.startActivity(intent)
    } else {
        AlertDialog.Builder(context)
            .setTitle(R.string.contact_us)
            .setMessage(context.getString(R.string.email_client_not_found_message, email))
            .show()
    }
}

fun showDisclaimer(context: Context, @StringRes companyName: Int) {
    val builder = AlertDialog.Builder(context)
    builder.setTitle(R.string.disclaimer)
    builder.setMessage(
        String.format(
            context.getString(R.string.disclaimer_text),
            context.getString(companyName)
        )
    )
    builder.setPositiveButton(android.R.string.ok, null)
    builder.show()
}

fun Boolean.toInt() = if (this) 1 else 0

fun startGooglePlay(context: Context) {
    val packageName = context.packageName
    // Tries the store app's market scheme first and falls back to the web page when no activity
    // handles it.
    try {
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")
            )
        )
    } catch (e: ActivityNotFoundException) {
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
            )
        )
    }
}

fun isDebuggable(ctx: Context): Boolean {
    val pm = ctx.packageManager
    var debuggable = false
    try {
        val appinfo = pm.applicationInfo(ctx.packageName, 0)
        // Infix "and" binds tighter than "!=", so this masks FLAG_DEBUGGABLE out of flags and
        // tests the result for non-zero.
        debuggable = 0 != appinfo.flags and ApplicationInfo.FLAG_DEBUGGABLE
    } catch (e: PackageManager.NameNotFoundException) {
        /*debuggable variable will remain false*/
    }

    return debuggable
}

/**
 * The Nothing return type lets callers use this where a value is expected, for example on the
 * right of an elvis operator.
 */
fun throwUnknownVmClassException(javaClass: Type): Nothing =
        throw IllegalArgumentException("Can't instantiate VM associated with: $javaClass. Didn't you forget to provide vmClass?")

fun loadJson(context: Context, @RawRes resourceId: Int): JSONObject {
    // The raw resource stream is closed by the stream overload.
    return loadJson(context.resources.openRawResource(resourceId))
}

@Throws(IOException::class, JSONException::class)
fun loadJson(file: File): JSONObject = loadJson(FileInputStream(file))

/**
 * Reads the stream as UTF-8 in 1024-char chunks into a StringWriter. The use block closes the
 * stream even if reading fails. JSONObject throws JSONException unless the text is a JSON object.
 */
@Throws(JSONException::class, IOException::class)
fun loadJson(inputStream: InputStream):
        JSONObject {
    val writer = StringWriter()
    val buffer = CharArray(1024)
    inputStream.use { stream ->
        val reader = BufferedReader(InputStreamReader(stream, "UTF-8"))
        var n: Int = reader.read(buffer)
        while (n != -1) {
            writer.write(buffer, 0, n)
            n = reader.read(buffer)
        }
    }
    return JSONObject(writer.toString())
}

/**
 * Only an explicit false gives false, so null counts as true.
 */
fun Boolean?.orTrue() = this != false

/**
 * Only an explicit true gives true, so null counts as false.
 */
fun Boolean?.orFalse() = this == true

/**
 * Reads a boolean resource, so the value can differ by resource qualifier.
 */
fun areInstructionsEnabled(resources: Resources) =
    resources.getBoolean(R.bool.instructions_enabled)

val Any?.isNull: Boolean
    get() = this == null

val Any?.isNotNull: Boolean
    /**
     * Fixes the JVM getter name to isNotNull.
     */
    @JvmName("isNotNull")
    get() = this != null

// returns both values as a pair if neither is null, otherwise the result of block
fun <T, S> guardNotNull(first: T, second: S, block: () -> Pair<T, S>): Pair<T, S> =
    if (first.isNotNull && second.isNotNull) first to second else block()
