package com.tortevex.core.util.remoteconfig

/** The in-app default values of the remote config keys, used until fetched values are activated. */
interface RemoteConfigDefaultsProvider {
    fun getDefaults(): Map<String, Any> = emptyMap()
}
