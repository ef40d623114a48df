package com.tortevex.core.util

import androidx.activity.result.ActivityResultRegistry
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A lifecycle observer that registers activity-result callbacks. It is handed the registry before
 * it observes the owner, so its onCreate can register with it.
 */
interface ActivityResultObserver : DefaultLifecycleObserver {
    fun onObserverAttached(registry: ActivityResultRegistry)
}

fun ActivityResultObserver.attach(owner: LifecycleOwner, registry: ActivityResultRegistry) {
    onObserverAttached(registry)
    owner.lifecycle.addObserver(this)
}
