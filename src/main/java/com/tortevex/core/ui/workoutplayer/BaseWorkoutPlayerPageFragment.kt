/*
 * Base for a single exercise page in the workout player, hosted inside a BaseWorkoutPlayerFragment
 * parent. The exercise is read from the arguments in onCreate, so it is set before any view click,
 * resume or thumbnail call uses it. Tapping the page runs the onViewClick hook and then toggles
 * playback on the parent. Resuming hands this page's texture view and thumbnail image to the
 * parent, and pausing hides the texture view. Thumbnails come from the delegated
 * DefaultExerciseThumbnailExtractor.
 */
package com.tortevex.core.ui.workoutplayer

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.tortevex.core.databinding.IncludeWorkoutExercisePageVideoBinding
import com.tortevex.core.util.isViewInitialized
import com.tortevex.core.util.launchWhenViewCreated
import com.tortevex.core.util.parcelable
import com.tortevex.core.util.setDebouncedOnClickListener
import com.tortevex.fitify.scheduler.data.entity.CustomCoachingWorkoutExercise
import com.tortevex.fitify.scheduler.data.entity.WorkoutExercise
import kotlinx.coroutines.Job

abstract class BaseWorkoutPlayerPageFragment(layoutId: Int) : Fragment(layoutId),
    ExerciseThumbnailExtractor by DefaultExerciseThumbnailExtractor() {

    companion object {
        const val ARG_EXERCISE = "exercise"
        const val ARG_REPS_BASED = "reps_based"
    }

    protected val args by lazy { requireArguments() }

    protected val isWorkoutRepsBased by lazy { args.getBoolean(ARG_REPS_BASED) }

    protected lateinit var exercise: WorkoutExercise

    protected abstract val pageVideoBinding: IncludeWorkoutExercisePageVideoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null assertion throws if the arguments have no exercise.
        exercise = args.parcelable(ARG_EXERCISE)!!
    }

    protected open fun onViewClick() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setDebouncedOnClickListener {
            // The subclass hook runs before playback toggles. The cast on the next line requires
            // the parent fragment to be a BaseWorkoutPlayerFragment.
            onViewClick()
            (parentFragment as BaseWorkoutPlayerFragment<*>).playPause()
        }
    }

    override fun onPause() {
        super.onPause()
        // Nothing in this class sets the alpha back once it is hidden here.
        pageVideoBinding.textureView.alpha = 0f
    }

    override fun onResume() {
        super.onResume()
        // Custom coaching exercises are not reported to the parent on resume.
        if (exercise !is CustomCoachingWorkoutExercise) {
            (parentFragment as BaseWorkoutPlayerFragment<*>).onPageSelected(
                exercise, pageVideoBinding.textureView, pageVideoBinding.imgThumbnail
            )
        }
    }

    protected fun extractAndShowThumbnail(): Job = launchWhenViewCreated {
        // Extraction is skipped unless the view still exists, and a null bitmap leaves the
        // thumbnail image unchanged.
        if (isViewInitialized) {
            extractThumbnail(requireContext(), exercise)?.let {
                pageVideoBinding.imgThumbnail.setImageBitmap(it)
            }
        }
    }

}
