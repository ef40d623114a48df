/*
 * Runs onBoot once the device reports it has started, accepting the standard boot-completed action
 * and two quick-boot power-on actions; subclasses override onBoot to do the work.
 */
package com.tortevex.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import timber.log.Timber

/**
 * Broadcast receiver catching BOOT_COMPLETED action
 */
abstract class CoreBootReceiver : BroadcastReceiver() {

    override fun onReceive(ctx: Context, intent: Intent?) {
        Timber.d("onReceive")
        // A null intent or any other action leaves onBoot uncalled.
        if (intent?.action == Intent.ACTION_BOOT_COMPLETED ||
            intent?.action == "android.intent.action.QUICKBOOT_POWERON" ||
            intent?.action == "com.htc.intent.action.QUICKBOOT_POWERON") {
            onBoot(ctx)
        }
    }

    /**
     * Function executed at BOOT_COMPLETED event
     */
    protected open fun onBoot(ctx: Context) {}
}
