/*
 * Holds task scheduling state around the executor passed in. A task in the pending set
 * registerClient waits until every AFe1eSDK value it lists has been recorded in AFInAppEventType.
 * It then moves to the sorted set d. Polling d records the first task's AFe1eSDK and tells each
 * listener in valueOf.
 */
package com.appsflyer.internal

import java.util.Collections
import java.util.NavigableSet
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentSkipListSet
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class AFe1cSDK(service: ExecutorService) {
    @JvmField
    var AFInAppEventParameterName: Executor = Executors.newSingleThreadExecutor()
    @JvmField
    internal val values = Timer(true)
    @JvmField
    val valueOf: MutableList<AFe1fSDK> = CopyOnWriteArrayList()
    @JvmField
    internal val AFInAppEventType: MutableSet<AFe1eSDK> = CopyOnWriteArraySet()
    @JvmField
    internal val AFLogger_2: MutableSet<AFe1eSDK> = Collections.newSetFromMap<AFe1eSDK>(ConcurrentHashMap())
    @JvmField
    internal val d: NavigableSet<AFe1dSDK<*>> = ConcurrentSkipListSet()
    @JvmField
    internal val registerClient: NavigableSet<AFe1dSDK<*>> = ConcurrentSkipListSet()
    @JvmField
    internal val unregisterClient: MutableList<AFe1dSDK<*>> = mutableListOf<AFe1dSDK<*>>()
    @JvmField
    internal val e: MutableSet<AFe1dSDK<*>> = Collections.newSetFromMap<AFe1dSDK<*>>(ConcurrentHashMap())
    @JvmField
    internal val AFKeystoreWrapper: ExecutorService = service

    companion object {
        // Moves pending tasks whose dependencies are met into the ready set and schedules processing if any moved.
        @JvmStatic
        internal fun `access$23200`(sdk: AFe1cSDK) {
            // Locking on d keeps this scan-and-move from interleaving with other code synchronized
            // on d.
            synchronized(sdk.d) {
                val iterator = sdk.registerClient.iterator()
                var moved = false
                while (iterator.hasNext()) {
                    val task = iterator.next()
                    if (sdk.values(task)) {
                        // A ConcurrentSkipListSet iterator allows removal while iterating.
                        iterator.remove()
                        sdk.d.add(task)
                        moved = true
                    }
                }
                if (moved) {
                    // A single submit covers every task moved in this scan, however many moved.
                    sdk.AFKeystoreWrapper.submit(`AFe1cSDK$1`(sdk))
                }
            }
        }

        @JvmStatic
        fun valueOf(sdk: AFe1dSDK<*>): Boolean {
            // False only for an AFf1mSDK whose AFInAppEventType is ARS_VALIDATE; any other task
            // gives true.
            return sdk !is AFf1mSDK || sdk.AFInAppEventType != AFe1eSDK.ARS_VALIDATE
        }
    }

    /**
     * True when each entry of the task's AFInAppEventParameterName is already recorded; an empty
     * requirement gives true.
     */
    internal fun values(sdk: AFe1dSDK<*>) = AFInAppEventType.containsAll(sdk.AFInAppEventParameterName)

    internal fun AFInAppEventType(set: NavigableSet<AFe1dSDK<*>>) {
        // Removes the lowest element under the set's ordering.
        val sdk = set.pollFirst()
        // Recording this value lets pending tasks that list it pass values().
        AFInAppEventType.add(sdk.AFInAppEventType)
        // Iteration runs over a snapshot of the CopyOnWriteArrayList, so listeners added during
        // the loop are not called.
        for (listener in valueOf) {
            listener.valueOf(sdk)
        }
    }
}
