/*
 * Navigates only when the action resolves and its target is not the destination already shown;
 * otherwise it logs an error. A repeated call made after navigation has landed therefore logs
 * instead of pushing the same screen twice.
 */
package com.tortevex.core.util

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import timber.log.Timber

fun NavController.navigateSafe(
    @IdRes resId: Int,
    args: Bundle? = null,
    navOptions: NavOptions? = null,
    @Suppress("DEPRECATION")
    navExtras: Navigator.Extras? = null,
) {
    // Looks first at the current destination's actions, then at graph-level actions; a null
    // current destination goes straight to the graph.
    val action = currentDestination?.getAction(resId) ?: graph.getAction(resId)
    // With no current destination, null differs from any id, so a graph action still navigates.
    if (action != null && currentDestination?.id != action.destinationId) {
        navigate(resId, args, navOptions, navExtras)
    } else {
        Timber.tag("NavController").e("navigation destination is unknown to this NavController")
    }
}

fun NavController.navigateSafe(
    directions: NavDirections,
    navOptions: NavOptions? = null
) {
    // Same resolution as above, using the action id carried by directions.
    val action = currentDestination?.getAction(directions.actionId)
        ?: graph.getAction(directions.actionId)
    if (action != null && currentDestination?.id != action.destinationId) {
        navigate(directions, navOptions)
    } else {
        Timber.tag("NavController").e(
            "navigation directions $directions not resolvable in this NavController"
        )
    }
}
