package com.tortevex.core.util.remoteconfig

/** Observes remote config fetches; every hook is optional. */
interface RemoteConfigTracer {
    fun onFetchFinished(success: Boolean) {}
}
