/*
 * Holds the display cutout insets, one value per screen edge.
 */
package com.tortevex.core.ui.workoutplayer

data class CutoutInsets(val left: Int, val right: Int, val top: Int, val bottom: Int)
