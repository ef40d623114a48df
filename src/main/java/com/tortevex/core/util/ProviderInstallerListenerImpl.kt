/*
 * Receives the result of a security provider update and only logs it: a debug line on success, and
 * a warning with the package name and error code on failure.
 */
package com.tortevex.core.util

import android.content.Context
import android.content.Intent
import com.google.android.gms.security.ProviderInstaller
import timber.log.Timber

/**
 * Logs the outcome of the security provider update that MainActivity starts.
 */
class ProviderInstallerListenerImpl(private val context: Context) : ProviderInstaller.ProviderInstallListener {

    override fun onProviderInstalled() {
        Timber.d("Security provider is up to date")
    }

    override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) {
        Timber.w("Security provider update failed in %s: %d", context.packageName, errorCode)
    }
}
