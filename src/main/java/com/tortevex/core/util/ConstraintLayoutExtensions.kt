/*
 * ConstraintLayout helpers that copy the layout's current constraints into a fresh ConstraintSet,
 * change them and apply them back; cloning first keeps all existing constraints in the set.
 */
package com.tortevex.core.util

import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

inline fun ConstraintLayout.applySet(setAction: ConstraintSet.() -> Unit) {
    val c = ConstraintSet()
    c.clone(this)
    c.setAction()
    c.applyTo(this)
}

fun ConstraintLayout.setDimensionRatio(
    @IdRes targetViewId: Int,
    ratio: Float
) {
    val c = ConstraintSet()
    c.clone(this)
    // ConstraintSet takes the ratio as text, so 1.5f is passed as "1.5".
    c.setDimensionRatio(targetViewId, ratio.toString())
    c.applyTo(this)
}

fun ConstraintLayout.setHorizontalBias(
    @IdRes targetViewId: Int,
    bias: Float
) {
    val c = ConstraintSet()
    c.clone(this)
    c.setHorizontalBias(targetViewId, bias)
    c.applyTo(this)
}
