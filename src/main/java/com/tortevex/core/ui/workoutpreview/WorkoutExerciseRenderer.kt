/*
 * Binds a WorkoutExerciseItem to one row of a workout preview list. The position flags pick the
 * row background and the divider. The repeat and showReps values set the repeat badge and the
 * amount text. Taps on the row or its thumbnail pass the exercise to the two constructor
 * callbacks.
 */
package com.tortevex.core.ui.workoutpreview

import android.content.Context
import android.view.View
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.tortevex.core.R
import com.tortevex.core.data.entity.getThumbnailFile
import com.tortevex.core.data.entity.getThumbnailResource
import com.tortevex.core.databinding.ItemWorkoutExerciseBinding
import com.tortevex.core.util.resolveAttributeRef
import com.tortevex.core.util.setDebouncedOnClickListener
import com.tortevex.fitify.data.entity.Exercise
import com.lorbenia.itemadapter.BindingItemRenderer

class WorkoutExerciseRenderer(
    private val onItemClick: (Exercise) -> Unit,
    private val onExerciseThumbnailClick: (Exercise) -> Unit,
    private val shouldShowParams: Boolean = false
) : BindingItemRenderer<WorkoutExerciseItem, ItemWorkoutExerciseBinding>(
    WorkoutExerciseItem::class.java,
    ItemWorkoutExerciseBinding::inflate
) {

    override fun bindView(item: WorkoutExerciseItem, binding: ItemWorkoutExerciseBinding) {
        val workoutExercise = item.workoutExercise
        val exercise = workoutExercise.exercise
        val context = binding.root.context

        // Each positional attribute falls back to this plain background when it resolves to zero
        // or less; for example, a one-row list is both first and last, so it takes
        // itemBackgroundSingle.
        val itemBg = context.resolveAttributeRef(R.attr.itemBackground)
        if (item.isFirst && item.isLast) {
            binding.content.setBackgroundResource(context.resolveAttributeRef(R.attr.itemBackgroundSingle)
                .takeIf { it > 0 } ?: itemBg)
        } else if (item.isFirst) {
            binding.content.setBackgroundResource(context.resolveAttributeRef(R.attr.itemBackgroundFirst)
                .takeIf { it > 0 } ?: itemBg)
        } else if (item.isLast) {
            binding.content.setBackgroundResource(context.resolveAttributeRef(R.attr.itemBackgroundLast)
                .takeIf { it > 0 } ?: itemBg)
        } else {
            binding.content.setBackgroundResource(itemBg)
        }

        binding.root.isSelected = item.isHighlighted
        // The last row, including the only row of a one-row list, has no divider below it.
        binding.divider.isVisible = !item.isLast
        // Remote exercises load their thumbnail from a file, and all others from a resource.
        Glide.with(binding.root)
            .load(if (exercise.remote) exercise.getThumbnailFile(context) else exercise.getThumbnailResource(context))
            .into(binding.imgThumbnail)
        binding.txtTitle.text = exercise.title
        // The badge shows only when repeat is 2 or more; with repeat 1 both views are hidden,
        // although the count text is still set.
        binding.imgRepeat.isVisible = item.repeat > 1
        binding.txtRepeatCount.isVisible = item.repeat > 1
        binding.txtRepeatCount.text = binding.root.resources.getString(R.string.repeat_x_times, item.repeat)
        // When showReps is true the row shows a reps count; otherwise it shows the duration in
        // seconds.
        binding.txtDuration.text = if (item.showReps)
            context.getString(R.string.x_reps, workoutExercise.reps)
        else
            binding.root.resources.getString(R.string.duration_value_in_seconds, workoutExercise.duration)

        binding.txtParams.text = "${workoutExercise.suitability} / ${workoutExercise.difficulty} / ${exercise.sexyness} / " +
                "#${workoutExercise.order} / ${workoutExercise.category}"
        binding.txtParams.isVisible = shouldShowParams

        // Both debounced listeners are set again on each bind, so a recycled row reports the
        // exercise it currently shows.
        binding.root.setDebouncedOnClickListener {
            onItemClick(exercise)
        }
        binding.imgThumbnail.setDebouncedOnClickListener {
            onExerciseThumbnailClick(exercise)
        }
    }

}
