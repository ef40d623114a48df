/*
 * A list item for a rest interval, holding its length in seconds and a highlight flag.
 */
package com.tortevex.core.ui.workoutpreview

import com.lorbenia.itemadapter.Item

data class WorkoutRestItem(val seconds: Int, val isHighlighted: Boolean = false) : Item() {

    /**
     * Any other rest item matches, whatever its seconds.
     */
    override fun areItemsTheSame(other: Item): Boolean {
        return other is WorkoutRestItem
    }

}
