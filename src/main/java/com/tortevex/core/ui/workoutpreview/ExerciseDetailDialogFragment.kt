/*
 * Shows one Exercise in a dialog with its title and video. newInstance stores the exercise in the
 * arguments, onCreate reads it back and onViewCreated binds it, so the fragment must be created
 * through newInstance. onStart sizes the window, and both closing and showAllowingStateLoss skip
 * the saved-state check.
 */
package com.tortevex.core.ui.workoutpreview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.tortevex.core.R
import com.tortevex.core.databinding.FragmentExerciseDetailBinding
import com.tortevex.core.util.parcelable
import com.tortevex.core.util.viewbinding.viewBinding
import com.tortevex.fitify.data.entity.Exercise

import kotlin.math.min

class ExerciseDetailDialogFragment : DialogFragment() {

    private val binding by viewBinding(FragmentExerciseDetailBinding::bind)

    private var exercise: Exercise? = null

    companion object {
        private const val ARG_EXERCISE = "exercise"

        fun newInstance(exercise: Exercise): ExerciseDetailDialogFragment {
            val fragment = ExerciseDetailDialogFragment()
            val args = Bundle()
            args.putParcelable(ARG_EXERCISE, exercise)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reading from arguments lets the exercise survive fragment recreation, since the
        // framework keeps the arguments.
        exercise = requireArguments().parcelable(ARG_EXERCISE, Exercise::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The no-title feature must be requested before the dialog's content is set, which is why
        // it happens here rather than in onStart.
        dialog?.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.fragment_exercise_detail, container, false)
    }

    override fun onStart() {
        super.onStart()
        val metrics = resources.displayMetrics
        val minSize = min(metrics.widthPixels, metrics.heightPixels)
        // Using the smaller screen side keeps the width the same in both orientations, e.g. 1080 x
        // 2400 gives 1026 pixels.
        val width = (0.95f * minSize).toInt()

        dialog?.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.title.text = exercise!!.title
        binding.videoView.playExercise(exercise!!)

        binding.close.setOnClickListener { dismissAllowingStateLoss() }
    }

    fun showAllowingStateLoss(manager: FragmentManager, tag: String) {
        val ft = manager.beginTransaction()
        ft.add(this, tag)
        // Allows showing after the host has saved its state, at the risk that the dialog is not
        // restored.
        ft.commitAllowingStateLoss()
    }

}
