/*
 * Wraps an Exercise with list-position flags and a mutable selection flag, and counts two items as
 * the same row when their exercises are equal.
 */
package com.tortevex.core.ui.exercises.list

import com.tortevex.fitify.data.entity.Exercise
import com.lorbenia.itemadapter.Item

data class ExerciseItem(
    val exercise: Exercise,
    val isFirst: Boolean = false,
    val isLast: Boolean = false,
    var isSelected: Boolean = false
) : Item() {
    override fun areItemsTheSame(other: Item): Boolean {
        return other is ExerciseItem && exercise == other.exercise
    }
}
