/*
 * Shows a workout preview with a collapsing header image, a stats block, a list of exercise and
 * rest rows, and a start button. Subclasses supply the view model, whose live values the fragment
 * observes in registerObservers to set titles, counts, the button label and visibility, and the
 * list rows. Renderers are registered on the adapter in onCreate, and the adapter is attached to
 * the RecyclerView in onViewCreated. The first time the items contain a highlighted exercise, the
 * header collapses and the list jumps to that row. Exercise clicks and the optional menu lead to
 * overridable hooks.
 */
package com.tortevex.core.ui.workoutpreview

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.tortevex.core.R
import com.tortevex.core.databinding.FragmentWorkoutPreviewBinding
import com.tortevex.core.ui.base.BaseToolbarNavFragment
import com.tortevex.core.util.isViewInitialized
import com.tortevex.core.util.setDebouncedOnClickListener
import com.tortevex.core.util.viewbinding.viewBinding
import com.tortevex.fitify.data.entity.Exercise
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.lorbenia.itemadapter.Item
import com.lorbenia.itemadapter.ItemAdapter
import kotlin.math.abs

abstract class BaseWorkoutPreviewFragment<VM : BaseWorkoutPreviewViewModel> :
    BaseToolbarNavFragment<VM>(R.layout.fragment_workout_preview) {

    private val binding by viewBinding(FragmentWorkoutPreviewBinding::bind)

    protected val adapter = ItemAdapter()

    /**
     * Subclasses set this to true to inflate the menu; the menu's sound settings item calls
     * startSoundSettings.
     */
    protected open val hasMenu: Boolean = false
    override val isUpEnabled: Boolean = true
    /**
     * Read only in onCreate when the exercise renderer is built, so it must be fixed before then.
     */
    protected open val shouldShowParams = false

    /**
     * Kept on the fragment, not the view, so it stays true when the view is recreated and the jump
     * happens once per fragment instance.
     */
    private var hasScrolledToHighlightedPosition = false

    protected val appBarLayout: AppBarLayout
        get() = binding.appBarLayout

    protected val collapsingToolbarLayout: CollapsingToolbarLayout
        get() = binding.collapsingToolbar

    protected val recyclerView: RecyclerView
        get() = binding.recyclerView

    override fun getToolbar(): Toolbar = binding.toolbar

    protected val toolbarTitle: TextView
        get() = binding.toolbarTitle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Done in onCreate rather than onViewCreated so each renderer is registered once per
        // fragment, even if the view is rebuilt.
        adapter.registerRenderer(WorkoutRestRenderer())
        adapter.registerRenderer(
            WorkoutExerciseRenderer(
                this::onExerciseItemClick,
                this::onExerciseThumbnailClick,
                shouldShowParams
            )
        )
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        if (hasMenu) {
            menuInflater.inflate(R.menu.workout_preview_menu, menu)
        }
    }

    protected open fun onExerciseItemClick(exercise: Exercise) {
        showExerciseDetail(exercise)
    }

    protected open fun onExerciseThumbnailClick(exercise: Exercise) {
        showExerciseDetail(exercise)
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.action_sound_settings -> {
                startSoundSettings()
                true
            }
            else -> false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.adapter = adapter
        binding.btnStart.setDebouncedOnClickListener {
            viewModel.startOrContinueWorkout()
        }

        // Fades the stats block as the header collapses.
        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, verticalOffset ->
            val percentage: Float =
                (abs(verticalOffset)).toFloat() / layout.totalScrollRange
            // Skips the fade when isViewInitialized is false.
            if (isViewInitialized) {
                binding.statsPreview.workoutInfoWrapper.alpha = 1f - percentage
            }
        })
    }

    override fun registerObservers() {
        super.registerObservers()
        viewModel.workoutPicture.observe(viewLifecycleOwner) {
            Glide.with(requireContext()).load(it).into(binding.collapsingImage)
        }
        // The same button either starts a workout or continues one, and only its label changes;
        // the click always calls startOrContinueWorkout.
        viewModel.isInProgress.observe(viewLifecycleOwner) { isInProgress ->
            if (isInProgress) {
                binding.btnStart.setText(R.string.btn_continue)
            } else {
                binding.btnStart.setText(R.string.start_workout)
            }
        }
        viewModel.isButtonVisible.observe(viewLifecycleOwner) {
            binding.wrapperBtn.isVisible = it
        }
        viewModel.toolbarTitle.observe(viewLifecycleOwner) {
            binding.toolbarTitle.text = it
            binding.collapsingToolbar.title = it
        }
        // Updates the rows before looking for the highlighted one, so the scroll target index
        // matches the list the adapter holds.
        viewModel.items.observe(viewLifecycleOwner) { items ->
            adapter.updateItems(items)
            scrollToHighlightedPosition(items)
        }

        viewModel.caloriesCount.observe(viewLifecycleOwner) {
            binding.statsPreview.txtCalories.text = it.toString()
        }
        viewModel.minutesCount.observe(viewLifecycleOwner) {
            binding.statsPreview.txtMinutes.text = it.toString()
        }
        viewModel.exercisesCount.observe(viewLifecycleOwner) {
            binding.statsPreview.txtExercises.text = it.toString()
        }
    }

    private fun scrollToHighlightedPosition(items: List<Item>) {
        if (!isViewInitialized) return

        // indexOfFirst gives -1 when no exercise is highlighted, and then nothing happens.
        val position = items.indexOfFirst { it is WorkoutExerciseItem && it.isHighlighted }
        if (!hasScrolledToHighlightedPosition && position > -1) {
            // Posted so the collapse and scroll run after the item update has been handled. The
            // view check is repeated inside because the view may be gone by then.
            binding.appBarLayout.post {
                if (!isViewInitialized) return@post
                // Collapses without animation so the target row is not hidden under the expanded
                // header.
                binding.appBarLayout.setExpanded(false, false)
                binding.recyclerView.scrollToPosition(position)
            }
            // Set at once rather than inside the posted block, so later item updates do not queue
            // a second jump.
            hasScrolledToHighlightedPosition = true
        }
    }

    protected fun showExerciseDetail(exercise: Exercise) {
        ExerciseDetailDialogFragment.newInstance(exercise)
            .showAllowingStateLoss(childFragmentManager, "dialog")
    }

    /**
     * Returns null by default; subclasses that show the menu override it to open sound settings.
     */
    protected open fun startSoundSettings(): Unit? {
        // to be implemented in subclasses
        return null
    }
}
