/*
 * Builds derived LiveData streams on MediatorLiveData. They can combine the latest values of two
 * or three sources, drop values that fail a predicate or are null, or hand a single value to an
 * observer. Each combiner keeps the last value from every source in local variables that its
 * source callbacks share, and it emits only while all of them are non-null. MediatorLiveData
 * observes its sources only while the returned LiveData has an active observer.
 */
package com.tortevex.core.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

/**
 * Combines two LiveData into single LiveData of Pair<A,B>
 */
fun <A, B> combineLatest(
    a: LiveData<A>,
    b: LiveData<B>
): LiveData<Pair<A, B>> {
    val data = MediatorLiveData<Pair<A, B>>()
    // Shared by both callbacks below. If a emits 1 and b has not emitted, nothing is sent; b
    // emitting "x" then sends (1, "x"). If a later emits null, nothing is sent and the last pair
    // stays as the value.
    var lastA: A? = null
    var lastB: B? = null
    data.addSource(a) {
        lastA = it
        val x = lastA
        val y = lastB
        // Because of this check, a pair never holds null, even when A or B allow it.
        if (x != null && y != null) {
            data.value = x to y
        }
    }
    data.addSource(b) {
        lastB = it
        val x = lastA
        val y = lastB
        if (x != null && y != null) {
            data.value = x to y
        }
    }
    return data
}

/**
 * Combines three LiveData into single LiveData of Triple<A,B,C>
 */
fun <A, B, C> combineLatest(
    a: LiveData<A>,
    b: LiveData<B>,
    c: LiveData<C>
): LiveData<Triple<A, B, C>> {
    val data = MediatorLiveData<Triple<A, B, C>>()
    // Same rule as the pair version: a Triple is sent only after each of the three sources has a
    // non-null latest value.
    var lastA: A? = null
    var lastB: B? = null
    var lastC: C? = null
    data.addSource(a) {
        lastA = it
        val x = lastA
        val y = lastB
        val z = lastC
        if (x != null && y != null && z != null) {
            data.value = Triple(x, y, z)
        }
    }
    data.addSource(b) {
        lastB = it
        val x = lastA
        val y = lastB
        val z = lastC
        if (x != null && y != null && z != null) {
            data.value = Triple(x, y, z)
        }
    }
    data.addSource(c) {
        lastC = it
        val x = lastA
        val y = lastB
        val z = lastC
        if (x != null && y != null && z != null) {
            data.value = Triple(x, y, z)
        }
    }
    return data
}

/**
 * Filters values from LiveData
 */
fun <T> LiveData<T>.filter(predicate: (T) -> Boolean): LiveData<T> {
    val data = MediatorLiveData<T>()
    data.addSource(this) {
        // A rejected value sends nothing, so observers keep the previous value.
        if (predicate(it)) {
            data.value = it
        }
    }
    return data
}

/**
 * Emits only non-null values from source LiveData
 */
fun <T> LiveData<T>.nonNull(): LiveData<T> {
    val data = MediatorLiveData<T>()
    data.addSource(this) {
        // Nulls are skipped rather than forwarded, so the output keeps its last non-null value.
        if (it != null) {
            data.value = it
        }
    }
    return data
}

/**
 * Delivers only the first change this wrapper receives, which may be the current value at attach
 * time, and then unregisters. If the owner is destroyed first, the wrapper is removed without any
 * delivery.
 */
fun <T> LiveData<T>.observeOnce(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    observe(
        lifecycleOwner,
        object : Observer<T> {
            override fun onChanged(value: T) {
                // Removing before forwarding means a value set from inside the callback is not
                // delivered to this wrapper again.
                removeObserver(this)
                observer.onChanged(value)
            }
        }
    )
}

/**
 * Registers with no lifecycle, so the wrapper stays attached until the first value arrives.
 */
fun <T> LiveData<T>.observeOnce(observer: Observer<T>) {
    observeForever(
        object : Observer<T> {
            override fun onChanged(value: T) {
                removeObserver(this)
                observer.onChanged(value)
            }
        }
    )
}
