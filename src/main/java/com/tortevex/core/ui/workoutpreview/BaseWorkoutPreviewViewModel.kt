/*
 * Builds the preview screen for one workout: a subclass or caller assigns workout, then onCreate
 * runs onWorkoutLoaded, which fills the summary LiveData fields, adjusts highlightPosition and
 * publishes the workout to workoutFlow. The items list is derived from isWarmupExpanded, so each
 * toggle rebuilds the whole list through createItems. highlightPosition indexes
 * workout.exercisesInclWarmup and decides which rows, executions and headers are marked.
 * startOrContinueWorkout either navigates up or emits onStartWorkout, depending on isInProgress.
 */
package com.tortevex.core.ui.workoutpreview

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.map

import com.tortevex.core.data.entity.getImageResource
import com.tortevex.core.data.entity.getTitle
import com.tortevex.core.ui.base.BaseNavViewModel
import com.tortevex.core.util.SingleLiveEvent
import com.tortevex.core.util.call
import com.tortevex.fitify.data.entity.UserProfile
import com.tortevex.fitify.data.entity.workout.Volume
import com.tortevex.fitify.data.entity.workout.Workout
import com.tortevex.fitify.scheduler.data.entity.WorkoutExercise
import com.lorbenia.itemadapter.Item

import kotlinx.coroutines.flow.MutableStateFlow

open class BaseWorkoutPreviewViewModel(private val app: Application) : BaseNavViewModel(app) {

    /**
     * Must be assigned before onCreate or the first read of items; otherwise reading it throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var workout: Workout
    val toolbarTitle = MutableLiveData<String>()
    val isInProgress = MutableLiveData<Boolean>()
    val isButtonVisible = MutableLiveData(true)
    val workoutPicture = MutableLiveData<Int>()

    protected val isWarmupExpanded = MutableStateFlow(false)

    protected val workoutFlow = MutableStateFlow<Workout?>(null)

    /**
     * Built lazily on first access; each isWarmupExpanded value, including the initial false, maps
     * to a fresh list built from the current workout.
     */
    val items: LiveData<List<Item>> by lazy {
        isWarmupExpanded.asLiveData()
            .map { createItems(workout, it) }
    }

    val caloriesCount = MutableLiveData<Int>()
    val minutesCount = MutableLiveData<Int>()
    val exercisesCount = MutableLiveData<Int>()

    val onStartWorkout = SingleLiveEvent<Workout>()

    /**
     * Index into exercisesInclWarmup that counts warmup entries even while they are collapsed; -1
     * means nothing is highlighted.
     */
    var highlightPosition = -1
    private var isRestHighlightable = false

    protected open fun isRestHighlightable() = isRestHighlightable
    fun isWorkoutRepsBased() = workout.isRepsBased

    override fun onCreate() {
        super.onCreate()
        onWorkoutLoaded()
    }

    protected fun onWorkoutLoaded() {
        caloriesCount.value = workout.getCalories(getUserWeight())
        minutesCount.value = workout.durationInMins
        exercisesCount.value = workout.exerciseCount
        toolbarTitle.value = workout.getTitle(app)
        workoutPicture.value = workout.getImageResource(app, getUserGender())

        // With a highlight set, the warmup is expanded so that a highlighted warmup entry is
        // visible. If the position lands on a rest that may not be highlighted, the next entry is
        // used instead, e.g. position 4 on a rest becomes 5.
        if (highlightPosition >= 0) {
            isWarmupExpanded.value = true
            val itemList = workout.exercisesInclWarmup
            if (!isRestHighlightable() && itemList[highlightPosition].isRest) {
                highlightPosition++
            }
        }

        workoutFlow.value = workout
    }

    protected open fun setRestHighlightable(isRestHighlightable: Boolean) {
        this.isRestHighlightable = isRestHighlightable
    }

    private fun createExecution(
        index: Int,
        workoutExercise: WorkoutExercise,
        hasReps: Boolean
    ): ExerciseExecution {
        val volume = if (hasReps) {
            Volume.Reps(workoutExercise.reps)
        } else {
            Volume.Duration(workoutExercise.duration)
        }
        // Marks the execution by whether its index equals highlightPosition and whether it lies
        // before it.
        return ExerciseExecution(
            volume,
            null,
            highlightPosition == index,
            highlightPosition > index
        )
    }

    private fun getExerciseItem(
        list: List<WorkoutExercise>,
        index: Int,
        repeat: Int,
        executions: List<ExerciseExecution>,
        isActive: Boolean,
        hasReps: Boolean
    ): WorkoutExerciseItem {
        // A subset is a run of entries between rests: with a rest at index 2, index 3 is first in
        // its subset and index 1 is last in the previous one.
        val isFirstInSubset = index == 0 || list[index - 1].isRest
        val isLastInSubset = index == list.size - 1 || list.isNotEmpty() && list[index + 1].isRest
        return WorkoutExerciseItem(
            list[index],
            isFirstInSubset,
            isLastInSubset,
            hasReps,
            isActive,
            index < highlightPosition,
            repeat,
            executions,
            index
        )
    }

    fun createItems(workout: Workout, isWarmupExpanded: Boolean): List<Item> {
        val list = mutableListOf<Item>()

        // create warmup and active exercises
        val itemList = workout.exercisesInclWarmup

        createWarmupHeader(workout.warmup, isWarmupExpanded)?.let { list.add(it) }

        var repeat = 1
        val executions = mutableListOf<ExerciseExecution>()
        // Consecutive entries with the same exercise collapse into one row. For A, A, A at indexes
        // 3 to 5, indexes 3 and 4 only add executions and raise repeat to 3. Index 5 then emits
        // one item with three executions, repeat 3 and index 5.
        itemList.forEachIndexed { index, it ->
            when {
                (!it.warmup || isWarmupExpanded) -> {
                    when {
                        it.isRest -> {
                            val restItem =
                                WorkoutRestItem(it.duration, highlightPosition == index)
                            list.add(restItem)
                        }
                        itemList.size > index + 1 && it.exercise == itemList[index + 1].exercise -> {
                            executions.add(createExecution(index, it, workout.reps))
                            repeat++
                        }
                        else -> {
                            executions.add(createExecution(index, it, workout.reps))
                            // Checks only the rows built so far, so a highlighted rest earlier in
                            // the list stops a repeated group from being highlighted.
                            val isAnyPrevRestHighlighted =
                                list.any { it is WorkoutRestItem && it.isHighlighted }
                            val isHighlighted =
                                getIsHighlighted(repeat, index, isAnyPrevRestHighlighted)
                            list.add(
                                getExerciseItem(
                                    itemList,
                                    index,
                                    repeat,
                                    executions.toList(),
                                    isHighlighted,
                                    workout.reps
                                )
                            )
                            // Reset after each emitted row; executions is copied before this, so
                            // the item keeps its own list.
                            executions.clear()
                            repeat = 1
                        }
                    }
                }
            }
        }

        return list
    }


    protected fun createWarmupHeader(
        warmup: List<WorkoutExercise>,
        isExpanded: Boolean
    ): WarmupItem? {
        return if (warmup.isNotEmpty())
            // The second argument is true once the highlight has moved past the warmup, e.g. with
            // four warmup entries (lastIndex 3) and highlightPosition 4.
            WarmupItem(isExpanded, warmup.lastIndex < highlightPosition)
        else null
    }

    protected fun getIsHighlighted(
        repeat: Int,
        index: Int,
        isAnyPrevRestHighlighted: Boolean
    ): Boolean {
        return if (repeat == 1) {
            highlightPosition == index
        } else {
            // index is the group's last entry, so the group spans index - repeat + 1 to index.
            // Example: repeat 3, index 5 covers 3 to 5. It highlights only while in progress and
            // with no earlier rest highlighted.
            index - repeat < highlightPosition && index >= highlightPosition
                    && isInProgress.value == true && !isAnyPrevRestHighlighted
        }
    }

    open fun getUserGender(): UserProfile.Gender {
        return UserProfile.Gender.UNKNOWN
    }

    /**
     * Default weight for the calorie estimate when a subclass does not override it.
     */
    open fun getUserWeight(): Double {
        return 75.0
    }

    fun startOrContinueWorkout() {
        // A workout already in progress just returns to the previous screen instead of starting
        // again.
        if (isInProgress.value == true) {
            onNavigateUp.call()
        } else {
            onStartWorkout.value = workout
        }
    }

    fun toggleIsWarmupExpanded() {
        // Assigning the flipped value makes the state flow emit, which rebuilds items.
        isWarmupExpanded.value = !isWarmupExpanded.value
    }
}
