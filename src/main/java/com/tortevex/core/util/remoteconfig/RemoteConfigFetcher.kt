package com.tortevex.core.util.remoteconfig

import kotlinx.coroutines.flow.Flow

interface RemoteConfigFetcher {

    /** Fetches the remote config and activates it; [force] fetches again even after a successful fetch. */
    fun fetchAndActivate(force: Boolean)

    /** null until the first fetch ends, then true if it succeeded and false if it failed. */
    fun isFetched(): Flow<Boolean?>
}
