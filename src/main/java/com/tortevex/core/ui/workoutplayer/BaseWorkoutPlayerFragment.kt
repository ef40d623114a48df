/*
 * Runs a workout player screen in which a pager of exercise pages, a timer view and a looping
 * video player are kept in step with the view model's live data. onViewCreated wires the buttons,
 * the pager listener and the observers. A swipe in the pager reports its position to the view
 * model, whose observer scrolls the pager back, and onPageSelected receives a page's TextureView
 * and thumbnail and loads that exercise's clip into the ExoPlayer. The player exists only from
 * onStart to onStop. Pause, resume, quit and end go through the view model, while subclasses
 * supply the page creator, the view holder and the navigation targets.
 */
package com.tortevex.core.ui.workoutplayer

import android.media.AudioManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.viewpager.widget.ViewPager
import com.tortevex.core.R
import com.tortevex.core.data.entity.getTitle
import com.tortevex.core.ui.BackPressable
import com.tortevex.core.ui.base.BaseNavFragment
import com.tortevex.core.ui.workoutplayer.stateswitcher.WorkoutPlayerStateSwitcher
import com.tortevex.core.ui.workoutplayer.timer.WorkoutTimerViewState
import com.tortevex.core.ui.workoutplayer.viewholder.WorkoutPlayerViewHolder
import com.tortevex.core.util.areInstructionsEnabled
import com.tortevex.core.util.createExerciseMediaSource
import com.tortevex.core.util.getString
import com.tortevex.core.util.isRunningTest
import com.tortevex.core.util.setDebouncedNavigationOnClickListener
import com.tortevex.core.util.setDebouncedOnClickListener
import com.tortevex.fitify.data.entity.Exercise
import com.tortevex.fitify.data.entity.workout.Workout
import com.tortevex.fitify.scheduler.data.entity.WorkoutExercise
import kotlin.math.ceil
import timber.log.Timber

/**
 * Every user action and every timer or state value goes through the view model VM; switch(state)
 * from WorkoutPlayerStateSwitcher applies the player state to the controls.
 */
abstract class BaseWorkoutPlayerFragment<VM : BaseWorkoutPlayerViewModel>(
    layoutId: Int
) : BaseNavFragment<VM>(layoutId), WorkoutPlayerStateSwitcher, BackPressable {

    /**
     * Set in onViewCreated and cleared in onDestroyView, so viewHolder throws outside that window.
     */
    private var _viewHolder: WorkoutPlayerViewHolder? = null
    protected val viewHolder get() = _viewHolder!!

    /**
     * Handed to the pager adapter, which builds each exercise page with it.
     */
    protected abstract val pageFragmentCreator: WorkoutPlayerPageFragmentCreator

    /**
     * Read once, when the adapter is built in onViewCreated.
     */
    protected open val instructionsEnabled: Boolean
        get() = resources.areInstructionsEnabled()

    /**
     * Its getter is evaluated once, at the start of onViewCreated.
     */
    protected abstract val workoutPlayerViewHolder: WorkoutPlayerViewHolder

    /**
     * Kept so setPageFragmentState can look up the fragment for the current page.
     */
    protected var adapter: WorkoutPlayerPagerAdapter? = null

    abstract fun finishWorkout()

    /**
     * The host activity must be an AppCompatActivity, or the cast throws. The toolbar's navigation
     * click leads to the same quit flow as the back key.
     */
    protected fun initToolbar(workout: Workout) {
        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(viewHolder.toolbar)

        val actionBar = activity.supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowTitleEnabled(true)
            actionBar.title = workout.getTitle(requireContext())
        }

        viewHolder.toolbar?.setDebouncedNavigationOnClickListener {
            onQuitSelected()
        }
    }

    /**
     * Back is always consumed, so the screen never closes directly and only the quit dialog can
     * leave it.
     */
    override fun onBackPressed(): Boolean {
        onQuitSelected()
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments there is no workout to show, so the screen leaves at once.
        if (arguments == null) {
            navigateUp()
        }
    }

    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.workout_player, menu)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _viewHolder = null
    }

    /**
     * Stops the voice and asks the controller to finish; unlike onQuit it does not navigate up
     * here.
     */
    protected fun onEnd() {
        viewModel.stopVoiceEngine()
        viewModel.workoutController.finishWorkout()
    }

    /**
     * Smoothly scrolls the pager. ViewPager reports no selection for the item it already shows, so
     * the round trip from pager to view model and back ends here.
     */
    protected open fun onExercisePositionChange(position: Int): Unit? {
        return viewHolder.viewPager?.setCurrentItem(position, true)
    }

    protected open fun onExerciseRemainingMillis(millis: Long): Unit? {
        // Rounds partial seconds up: 4001 ms gives 4.001 and shows 5, 4000 ms shows 4, and 0 shows
        // 0.
        return viewHolder.timerView?.setExerciseCountdown(ceil(millis / 1000f).toInt())
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.action_preview -> {
                // Both actions pause the workout before handing over to the other screen. The !!
                // throws if no position has been set yet.
                startWorkoutPreview(viewModel.workout, viewModel.currentExercisePosition.value!!)
                viewModel.onPause()
                return true
            }

            R.id.action_sound_settings -> {
                startSoundSettings()
                viewModel.onPause()
                return true
            }

            else -> return false
        }
    }

    protected open fun onNextClick() {
        // In a reps workout the button means the set is done, so it advances; a timed workout
        // skips the rest of the exercise.
        if (viewModel.workout.reps) {
            viewModel.nextExercise()
        } else {
            viewModel.skipExercise()
        }
    }

    fun onPageSelected(workoutExercise: WorkoutExercise, textureView: TextureView, imgThumbnail: ImageView) {
        // Clears the mirroring on the previous TextureView before swapping, so a page that is
        // reused later does not start out mirrored. The current sides state is then applied to the
        // new view.
        setTextureViewOrientation(false)
        this.textureView = textureView
        this.imgThumbnail = imgThumbnail
        setTextureViewOrientation(viewModel.changedSides.value ?: false)
        playExercise(workoutExercise)
        // exoPlayer is null before onStart and after onStop, so outside that window neither the
        // clip nor the surface is set.
        exoPlayer?.setVideoTextureView(textureView)
    }

    override fun onPause() {
        super.onPause()

        // The view model is told whether the pause comes from a configuration change (default
        // arguments) or from leaving the screen (userPaused = false).
        if (activity?.isChangingConfigurations == true) {
            viewModel.onPause()
        } else {
            viewModel.onPause(userPaused = false)
        }
    }

    protected fun onQuit() {
        viewModel.stopVoiceEngine()
        viewModel.stopUnfinishedWorkout()
        // Page listeners are removed before leaving, so pager changes during teardown no longer
        // reach the view model.
        viewHolder.viewPager?.clearOnPageChangeListeners()
        navigateUp()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResume()
    }

    override fun onStart() {
        super.onStart()
        initializePlayer()
    }

    /**
     * Releases the player and drops the view references. onStart builds a fresh player, so a
     * player is never reused after release.
     */
    override fun onStop() {
        super.onStop()
        textureView = null
        imgThumbnail = null
        exoPlayer?.release()
        exoPlayer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Assigned before super so viewHolder is usable from here on. The volume keys then adjust
        // the media stream.
        _viewHolder = workoutPlayerViewHolder
        super.onViewCreated(view, savedInstanceState)

        activity?.volumeControlStream = AudioManager.STREAM_MUSIC

        val workout = viewModel.workout
        initToolbar(workout)
        initSwitcher(viewHolder, viewModel.workout.reps)

        adapter = WorkoutPlayerPagerAdapter(
            childFragmentManager, workout.reps, viewModel.getExercises(), instructionsEnabled, pageFragmentCreator
        )
        viewHolder.viewPager?.adapter = adapter

        viewHolder.btnClose?.setDebouncedOnClickListener {
            onQuitSelected()
        }
        viewHolder.btnList?.setOnClickListener {
            startWorkoutPreview(viewModel.workout, viewModel.currentExercisePosition.value!!)
        }
        viewHolder.btnSettings?.setOnClickListener {
            startSoundSettings()
        }
        viewHolder.btnPause?.setOnClickListener {
            viewModel.pause()
        }
        viewHolder.btnPlay?.setOnClickListener {
            viewModel.resume()
        }

        viewHolder.btnStop?.setDebouncedOnClickListener {
            showEndDialog()
        }
        viewHolder.btnNext?.setDebouncedOnClickListener {
            onNextClick()
        }

        // A reps workout shows a done icon, since Next completes the set.
        if (workout.reps) {
            viewHolder.btnNext?.setImageResource(R.drawable.ic_player_done)
        }

        viewHolder.timerView?.setOnClickListener {
            viewModel.playPause()
        }
        viewHolder.viewPager?.addOnPageChangeListener(
            object : ViewPager.SimpleOnPageChangeListener() {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    viewHolder.viewPager?.let {
                        // Moves the hint texts with the page. Dragging forward shifts them left by
                        // the offset. Dragging back, for example from page 3 to position 2 with
                        // width 1080 and offset 800, gives 1080 - 800 = 280 px to the right.
                        val translationX = if (position >= it.currentItem) {
                            -positionOffsetPixels.toFloat()
                        } else {
                            it.width.toFloat() - positionOffsetPixels.toFloat()
                        }
                        viewHolder.txtState?.translationX = translationX
                        viewHolder.txtRepsHint?.translationX = translationX
                    }
                }

                override fun onPageSelected(position: Int) {
                    viewModel.setCurrentExercisePosition(position)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            }
        )

        viewModel.exerciseProgress.observe(viewLifecycleOwner) { progress ->
            if (progress != null) {
                // Progress is inverted for the timer: 0.25 done is drawn as 0.75.
                viewHolder.timerView?.setExerciseProgress(1 - progress)
            }
        }
        viewModel.exerciseRemainingMillis.observe(viewLifecycleOwner) { millis ->
            if (millis != null) {
                onExerciseRemainingMillis(millis)
            }
        }
        // Both this and workoutRemainingMillis feed setWorkoutCountdown, so whichever emits last
        // is shown.
        viewModel.workoutElapsedSecs.observe(viewLifecycleOwner) { secs ->
            if (secs != null) {
                viewHolder.timerView?.setWorkoutCountdown(secs)
            }
        }
        viewModel.workoutProgress.observe(viewLifecycleOwner) { progress ->
            if (progress != null) {
                viewHolder.timerView?.setWorkoutProgress(1 - progress)
            }
        }
        viewModel.workoutRemainingMillis.observe(viewLifecycleOwner) { millis ->
            if (millis != null) {
                viewHolder.timerView?.setWorkoutCountdown(ceil(millis / 1000f).toInt())
            }
        }
        viewModel.currentExercisePosition.observe(viewLifecycleOwner) { position ->
            if (position != null) {
                onExercisePositionChange(position)
            }
        }
        viewModel.workoutPlayerStateLiveData.observe(viewLifecycleOwner) { state ->
            if (state.isPlaying) {
                state.workoutState?.let { setState(it.mapToViewState(resume = true, repsWorkout = workout.isRepsBased())) }
            }
            when (state.workoutState) {
                WorkoutController.WorkoutState.GET_READY -> {
                    // The timer's get-ready state is shown only in timed workouts.
                    if (!viewModel.workout.reps) {
                        viewHolder.timerView?.setState(WorkoutTimerViewState.GetReady())
                    }
                }

                WorkoutController.WorkoutState.CHARGING -> {
                    viewHolder.timerView?.setState(WorkoutTimerViewState.Charging())
                }

                WorkoutController.WorkoutState.EXERCISE -> {
                    viewHolder.timerView?.setState(WorkoutTimerViewState.Exercise())
                }

                WorkoutController.WorkoutState.FINISHED -> {
                    // Observers are removed first, so finishWorkout runs once even if the live
                    // data emits again.
                    viewModel.workoutPlayerStateLiveData.removeObservers(viewLifecycleOwner)
                    finishWorkout()
                }

                else -> {}
            }
            if (state.isPlayingChanged) {
                state.workoutState?.let { setState(it.mapToViewState(state.isPlaying, workout.reps)) }
            }
        }
        // Mirrors the video and thumbnail whenever the sides flag changes.
        viewModel.changedSides.observe(viewLifecycleOwner) {
            setTextureViewOrientation(it)
        }
    }

    // --- media player state management ---

    private var exoPlayer: ExoPlayer? = null

    private var textureView: TextureView? = null
    private var imgThumbnail: ImageView? = null

    private fun initializePlayer() {
        val player = ExoPlayer.Builder(requireContext()).build()
        // REPEAT_MODE_ONE loops the clip. Under tests playWhenReady stays false, so the video does
        // not play on its own.
        player.repeatMode = Player.REPEAT_MODE_ONE
        player.playWhenReady = !isRunningTest()
        player.addListener(
            object : Player.Listener {

                override fun onPlayerError(error: PlaybackException) {
                    Timber.e(error)
                }

                override fun onRenderedFirstFrame() {
                    // The texture is made fully opaque once the first frame has been drawn.
                    textureView?.alpha = 1f
                }
            }
        )
        exoPlayer = player
    }

    private fun playExercise(exercise: WorkoutExercise) {
        playExerciseVideo(exercise.exercise)
        // Timed exercises, and reps exercises with no count, get the change-sides mark as 5
        // divided by the duration, for example 30 gives about 0.167, or 0 without side change.
        // Their reps hint is cleared.
        if (!viewModel.workout.reps || exercise.reps <= 0) {
            val changeSidesDuration = if (exercise.exercise.changeSides) 5.0f / exercise.duration.toFloat() else 0f
            viewHolder.timerView?.setChangeSidesDuration(changeSidesDuration)
            viewHolder.txtRepsHint?.text = null
        } else {
            viewHolder.timerView?.setWorkoutCountdown(viewModel.realDurationInSec)
            viewHolder.timerView?.setExerciseReps(
                exercise.reps,
                exercise.exercise.repsDouble
            )
            // The reps layout starts with full workout progress and an empty exercise ring.
            viewHolder.timerView?.setWorkoutProgress(1f)
            viewHolder.timerView?.setExerciseProgress(0f)

            // show reps hint
            val hint = exercise.exercise.repsHint
            // With repsDouble the hint shows half the count, using integer division: 20 gives 10
            // and 21 also gives 10.
            viewHolder.txtRepsHint?.text = hint?.let {
                requireContext().getString(
                    it,
                    if (exercise.exercise.repsDouble) exercise.reps / 2 else exercise.reps
                )
            }
            viewHolder.timerView?.setState(WorkoutTimerViewState.Exercise())
        }
    }

    private fun playExerciseVideo(exercise: Exercise) {
        val mediaSource = requireContext().createExerciseMediaSource(exercise)
        // setMediaSource with resetPosition true starts each clip from its beginning; prepare then
        // loads it.
        exoPlayer?.setMediaSource(mediaSource, true)
        exoPlayer?.prepare()
    }

    private fun onQuitSelected() {
        // The workout is paused before asking. Cancel, or dismissing the quit dialog, resumes it.
        viewModel.onPause(userPaused = false)
        showQuitDialog()
    }

    protected open fun showEndDialog() {
        // Any way of closing this dialog other than End resumes the workout.
        viewModel.onPause()
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.end_workout)
            .setMessage(R.string.end_workout_confirmation)
            .setPositiveButton(R.string.end) { _, _ ->
                onEnd()
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                viewModel.onResume()
            }
            .setOnCancelListener {
                viewModel.onResume()
            }
            .show()
    }

    protected open fun showQuitDialog() {
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.quit_workout)
            .setMessage(R.string.quit_workout_confirmation)
            .setPositiveButton(R.string.quit) { _, _ ->
                onQuit()
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                viewModel.onResume()
            }
            .setOnCancelListener {
                viewModel.onResume()
            }
            .show()
    }

    abstract fun startWorkoutPreview(workout: Workout, startExercisePosition: Int)
    abstract fun startSoundSettings()
    abstract fun startDgWorkoutExerciseInstructions(exercise: Exercise)

    private fun setPageFragmentState(state: PlayerState) {
        viewHolder.viewPager?.let { viewPager ->
            val page = adapter?.instantiateItem(viewPager, viewPager.currentItem)
            if (page is WorkoutPlayerPageOverlayVisibilitySetter) {
                page.setOverlayVisibility(state)
            }
        }
    }

    private fun setState(state: PlayerState) {
        // Skips the update when the fragment is not attached, since reaching the child pages and
        // views would fail then.
        if (!isAdded) {
            return
        }
        setPageFragmentState(state)
        switch(state)
    }

    fun playPause() {
        viewModel.playPause()
    }

    private fun setTextureViewOrientation(changeSides: Boolean) {
        // A scaleX of -1 mirrors the video and thumbnail horizontally for the other side.
        textureView?.scaleX = if (changeSides) -1f else 1f
        imgThumbnail?.scaleX = if (changeSides) -1f else 1f
    }

    fun showSkipWarmupDialog() {
        // Only OK calls skipWarmup. Cancel does nothing, and the workout is not paused while the
        // dialog is open.
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.workout_skip_warmup)
            .setMessage(R.string.workout_skip_warmup_message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                viewModel.skipWarmup()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    companion object {
        /**
         * Key of the workout in the arguments bundle; onCreate only checks that arguments exist.
         */
        const val ARG_WORKOUT = "workout"
    }
}
