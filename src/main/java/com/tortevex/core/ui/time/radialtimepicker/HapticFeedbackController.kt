/*
 * Plays a short tick on the device vibrator, but only while a vibrator is held, haptic feedback is
 * enabled globally and the app holds the VIBRATE permission. The constructor calls start, which
 * gets the vibrator, reads both flags and registers an observer on the haptic-feedback setting.
 * That observer refreshes the global flag whenever the setting changes. stop drops the vibrator
 * and unregisters the observer, which turns tryVibrate into a no-op until start runs again.
 * Successive ticks are spaced at least 50 ms apart, so rapid calls are dropped rather than merged.
 */
package com.tortevex.core.ui.time.radialtimepicker

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.os.Build
import android.os.SystemClock
import android.os.VibrationAttributes
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.provider.Settings

/**
 * Manages all access to the vibrator.
 */
internal class HapticFeedbackController(private val mContext: Context) {
    private var hasPermissions: Boolean = false
    private var isGloballyEnabled: Boolean = false
    /**
     * Uptime in milliseconds of the last tick; starting at 0 lets the first call vibrate.
     */
    private var lastVibrate: Long = 0
    private var vibrator: Vibrator? = null
    /**
     * Re-reads the global setting on every change to the observed setting.
     */
    private val contentObserver: ContentObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean) {
            isGloballyEnabled = checkGlobalSetting(mContext)
        }
    }

    init {
        // Registration happens on construction, so the owner must call stop to release the
        // observer.
        start()
    }

    fun start() {
        vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager =
                mContext.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vibratorManager.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            mContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        isGloballyEnabled = checkGlobalSetting(mContext)
        hasPermissions = checkAppPermissions(mContext)

        // Listen for changes to the haptic_feedback_enabled setting.
        val uri = Settings.System.getUriFor(Settings.System.HAPTIC_FEEDBACK_ENABLED)
        // Observes only the exact setting URI, not descendants.
        mContext.contentResolver.registerContentObserver(uri, false, contentObserver)
    }

    fun stop() {
        vibrator = null
        // Nulling the vibrator makes tryVibrate skip until start runs again.
        mContext.contentResolver.unregisterContentObserver(contentObserver)
    }

    fun tryVibrate() {
        if (vibrator != null && isGloballyEnabled && hasPermissions) {
            val now = SystemClock.uptimeMillis()
            // We want to try to vibrate each individual tick discretely.
            // Ensure that the previous tick was at least 50ms ago.
            if (now - lastVibrate >= VIBRATE_DELAY_MS) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // API 33 (Android 13): Use VibrationAttributes.USAGE_TOUCH
                    vibrator?.vibrate(
                        VibrationEffect.createOneShot(
                            VIBRATE_LENGTH_MS.toLong(),
                            VibrationEffect.DEFAULT_AMPLITUDE
                        ),
                        VibrationAttributes.createForUsage(VibrationAttributes.USAGE_TOUCH)
                    )
                } else {
                    // Below API 33: No vibration attributes
                    vibrator?.vibrate(
                        VibrationEffect.createOneShot(
                            VIBRATE_LENGTH_MS.toLong(),
                            VibrationEffect.DEFAULT_AMPLITUDE
                        )
                    )
                }
                lastVibrate = now
            }
        }
    }

    companion object {
        // Defines whether the user has the haptic feedback enabled on the device.
        private fun checkGlobalSetting(context: Context): Boolean {
            // On API 33 and later the system setting is not consulted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Always treated as enabled on API 33 (Android 13) and above
                return true
            }
            // A missing setting reads as 0, which counts as disabled.
            return Settings.System.getInt(
                context.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 0
            ) == 1
        }

        // Check for VIBRATE permissions
        private fun checkAppPermissions(context: Context): Boolean {
            return context.checkCallingOrSelfPermission(
                Manifest.permission.VIBRATE
            ) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Minimum spacing between ticks; VIBRATE_LENGTH_MS is each tick's duration.
         */
        private const val VIBRATE_DELAY_MS = 50
        private const val VIBRATE_LENGTH_MS = 5
    }
}
