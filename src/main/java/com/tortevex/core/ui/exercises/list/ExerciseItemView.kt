/*
 * A list row that shows an exercise's thumbnail and title, with an optional drag handle, an
 * optional checkbox and an optional duration label. The view's own selected state drives the row:
 * setSelected copies it to the checkbox and the container and notifies onSelectedChangeListener,
 * and checkbox taps feed back into isSelected. setExercise hides the duration and params labels
 * each time it runs, so a caller that wants the duration shown sets it and calls
 * setDurationVisible after setExercise.
 */
package com.tortevex.core.ui.exercises.list

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.tortevex.core.R
import com.tortevex.core.data.entity.bindThumbnailWithoutRadius
import com.tortevex.core.databinding.ItemExerciseBinding
import com.tortevex.core.util.setDebouncedOnClickListener
import com.tortevex.fitify.data.entity.Exercise

open class ExerciseItemView : FrameLayout {
    /**
     * Inflated into this view on first access, which is already in either constructor, when the
     * checkbox listener is attached.
     */
    val binding by lazy { ItemExerciseBinding.inflate(LayoutInflater.from(context), this, true) }

    var onSelectedChangeListener: ((isSelected: Boolean) -> Unit)? = null
    var onThumbnailClickListener: (() -> Unit)? = null

    constructor(context: Context) : super(context) {
        // Full width and content height, given as RecyclerView params so the view can serve
        // directly as a RecyclerView row.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Checkbox taps go through isSelected so the container state and the listener follow; the
        // check skips the write when setSelected itself changed the checkbox.
        binding.checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isSelected != isChecked) {
                isSelected = isChecked
            }
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        binding.checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isSelected != isChecked) {
                isSelected = isChecked
            }
        }
    }

    var isDraggable: Boolean = false
        set(value) {
            binding.handle.isVisible = value
            field = value
        }

    var isSelectable: Boolean = false
        set(value) {
            binding.checkbox.isVisible = value
            field = value
        }

    fun setExercise(exercise: Exercise) {
        exercise.bindThumbnailWithoutRadius(binding.imgThumbnail)
        // The listener field is read at click time, so onThumbnailClickListener may be set or
        // replaced after binding.
        binding.imgThumbnail.setDebouncedOnClickListener {
            onThumbnailClickListener?.invoke()
        }
        binding.txtTitle.text = exercise.title
        // Reset on every bind, so a recycled row does not keep a previous exercise's duration or
        // params.
        binding.txtDuration.isVisible = false
        binding.txtParams.isVisible = false
    }

    fun setDuration(duration: Int) {
        binding.txtDuration.text = resources.getString(R.string.x_sec, duration)
    }

    fun setDurationVisible(visible: Boolean) {
        binding.txtDuration.isVisible = visible
    }

    fun toggleSelected() {
        isSelected = !isSelected
    }

    /**
     * Runs for toggleSelected, checkbox taps and outside callers, and invokes
     * onSelectedChangeListener on every call, even when the value is unchanged.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        binding.checkbox.isChecked = selected
        binding.container.isSelected = selected
        onSelectedChangeListener?.invoke(selected)
    }
}
