/*
 * Installs Napier's debug logger when asked, then starts Koin with the Android context and the
 * app's modules.
 */
package com.tortevex.fitify.di

import android.content.Context
import com.tortevex.fitify.domain.UnitSystemResolver
import com.tortevex.fitify.sharedDomainModule
import com.tortevex.fitify.unitSystemModule
import io.github.aakira.napier.DebugAntilog
import io.github.aakira.napier.Napier
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

fun initKoin(
    context: Context, isDebug: Boolean,
    unitSystemResolver: UnitSystemResolver
) {
    if (isDebug) {
        Napier.base(DebugAntilog())
    }

    startKoin {
        androidContext(context)
        // The given resolver is passed into unitSystemModule, so the caller must build it before
        // Koin starts.
        modules(sharedDomainModule, unitSystemModule(unitSystemResolver))
    }
}
