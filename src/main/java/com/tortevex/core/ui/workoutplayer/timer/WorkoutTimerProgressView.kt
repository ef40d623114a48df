/*
 * Draws a circular workout timer: a background ring, a gradient progress arc clockwise from the
 * top, an optional change-sides segment around the bottom, and a round thumb at the progress
 * point. Colors and sizes come from styled attributes once, at construction. setState picks the
 * arc gradient and thumb color, and setProgress moves the arc and thumb. updateView rebuilds the
 * oval and both shaders from the measured size and current colors, so it runs after measuring and
 * after any color change.
 */
package com.tortevex.core.ui.workoutplayer.timer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.tortevex.core.R
import com.tortevex.core.util.dip

import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class WorkoutTimerProgressView constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs), IWorkoutTimerStateView {

    private val progressOval = RectF()
    private val progressBackgroundPaint = Paint()
    private val progressPaint = Paint()
    private val changeSidesPaint = Paint()
    private val progressThumbPaint = Paint()
    private val progressMatrix = Matrix()
    /**
     * Read only when updateView builds the progress shader; both stay 0 until setState is called.
     */
    private var colorStart: Int = 0
    private var colorEnd: Int = 0
    private var thumbRadius: Int = 0
    /**
     * Fraction of a full turn: 0 is the top, 0.25 the right, 0.5 the bottom.
     */
    private var exerciseProgress: Float = 0.5f
    /**
     * Fraction of the circle taken by the change-sides segment; 0 hides it.
     */
    private var changeSidesDuration: Float = 0f
    var isThumbVisible: Boolean = true

    private val ambientColorStart: Int
    private val ambientColorEnd: Int
    private val thumbColor: Int
    private val getReadyThumbColor: Int
    private val changeSidesColorStart: Int
    private val changeSidesColorEnd: Int
    private val getReadyColorStart: Int
    private val getReadyColorEnd: Int
    private val exerciseColorStart: Int
    private val exerciseColorEnd: Int

    init {
        // Replaced below by the thumbSize attribute, which has the same default.
        thumbRadius = dip(6)
        val a =
            context.obtainStyledAttributes(attrs, R.styleable.WorkoutTimerProgressView)

        ambientColorStart = ContextCompat.getColor(context, R.color.white_50)
        ambientColorEnd = ContextCompat.getColor(context, R.color.white)

        progressBackgroundPaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = a.getDimensionPixelSize(
                R.styleable.WorkoutTimerProgressView_backgroundStrokeWidth,
                dip(5)
            ).toFloat()
            // A missing color attribute reads as 0, which is fully transparent; the same holds for
            // the state colors below.
            color = a.getColor(R.styleable.WorkoutTimerProgressView_backgroundStrokeColor, 0)
            isAntiAlias = true
        }

        progressPaint.apply {
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
            strokeWidth =
                a.getDimensionPixelSize(R.styleable.WorkoutTimerProgressView_strokeWidth, dip(8))
                    .toFloat()
        }

        changeSidesPaint.apply {
            style = Paint.Style.STROKE
            strokeWidth =
                a.getDimensionPixelSize(R.styleable.WorkoutTimerProgressView_strokeWidth, dip(8))
                    .toFloat()
            strokeCap = Paint.Cap.ROUND
            isAntiAlias = true
        }

        thumbColor = a.getColor(R.styleable.WorkoutTimerProgressView_thumbColor, 0)
        getReadyThumbColor = a.getColor(R.styleable.WorkoutTimerProgressView_getReadyThumbColor, 0)

        progressThumbPaint.apply {
            style = Paint.Style.FILL
            color = thumbColor
            isAntiAlias = true
            // The shadow is offset downward by its own radius.
            setShadowLayer(
                resources.getDimensionPixelSize(R.dimen.exercise_thumb_shadow_radius).toFloat(),
                0f,
                resources.getDimensionPixelSize(R.dimen.exercise_thumb_shadow_radius).toFloat(),
                ResourcesCompat.getColor(resources, R.color.black_25, context.theme)
            )
        }

        thumbRadius = a.getDimensionPixelSize(
            R.styleable.WorkoutTimerProgressView_thumbSize, dip(6)
        )

        changeSidesColorStart =
            a.getColor(R.styleable.WorkoutTimerProgressView_changeSidesStartColor, 0)
        changeSidesColorEnd = a.getColor(R.styleable.WorkoutTimerProgressView_changeSidesEndColor, 0)
        getReadyColorStart = a.getColor(R.styleable.WorkoutTimerProgressView_getReadyStartColor, 0)
        getReadyColorEnd = a.getColor(R.styleable.WorkoutTimerProgressView_getReadyEndColor, 0)

        exerciseColorStart = a.getColor(R.styleable.WorkoutTimerProgressView_exerciseStartColor, 0)
        exerciseColorEnd = a.getColor(R.styleable.WorkoutTimerProgressView_exerciseEndColor, 0)

        // The typed array is recycled only after every attribute has been read.
        a.recycle()
    }

    private fun setForegroundColor(
        startColor: Int,
        endColor: Int,
        thumbColor: Int,
        mirror: Boolean
    ) {
        // In mirror mode the ambient white colors replace the given gradient, but the thumb still
        // takes the given color.
        if(mirror) {
            colorStart = ambientColorStart
            colorEnd = ambientColorEnd
        } else {
            colorStart = startColor
            colorEnd = endColor
        }
        progressThumbPaint.color = thumbColor
        // The colors are fixed into the shader when it is built, so it must be rebuilt before
        // redrawing.
        updateView()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Example: progress 0.25 gives a 90-degree sweep from 270 degrees, which is the top, to
        // the right side.
        val sweepAngle = exerciseProgress * 360f

        canvas.drawOval(progressOval, progressBackgroundPaint)
        canvas.drawArc(progressOval, 270f, sweepAngle, false, progressPaint)

        if (changeSidesDuration > 0) {
            val changeSidesSweep: Float
            // The segment is centered on 90 degrees, the bottom, which the progress arc reaches at
            // 0.5. With duration 0.2 it starts at 54 degrees and spans 72 degrees, covering
            // progress 0.4 to 0.6.
            val changeSidesStart: Float = 90f - changeSidesDuration * 180f

            // The segment fills as progress passes through it. With duration 0.2, progress 0.55
            // gives (0.55 + 0.1 - 0.5) * 360 = 54 degrees, and at 0.6 or more it is full.
            changeSidesSweep = if (exerciseProgress > 0.5f + changeSidesDuration / 2) {
                changeSidesDuration * 360f
            } else if (exerciseProgress > 0.5f - changeSidesDuration / 2) {
                (exerciseProgress + changeSidesDuration / 2 - 0.5f) * 360f
            } else {
                0f
            }

            canvas.drawArc(
                progressOval, changeSidesStart, changeSidesSweep, false, changeSidesPaint
            )
        }

        // x uses sin and y uses cos, so progress 0 puts the thumb at the top; y is subtracted
        // below because screen y grows downward.
        val x =
            progressOval.width() / 2 * sin((exerciseProgress * Math.PI * 2).toDouble()).toFloat()
        val y =
            progressOval.height() / 2 * cos((exerciseProgress * Math.PI * 2).toDouble()).toFloat()

        if (isThumbVisible) {
            canvas.drawCircle(
                width / 2f + x,
                height / 2f - y,
                thumbRadius.toFloat(),
                progressThumbPaint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Takes the spec sizes whatever the measure mode, then rebuilds the geometry for them.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)

        updateView()
    }

    fun setChangeSidesDuration(duration: Float) {
        changeSidesDuration = duration
        updateView()
        invalidate()
    }

    fun setProgress(progress: Float) {
        exerciseProgress = progress
        // Progress is used only in onDraw, so no shader rebuild is needed.
        invalidate()
    }

    override fun setState(state: WorkoutTimerViewState) {
        // Exercise colors are the default; only GetReady replaces them, and ChangeSides keeps them
        // here.
        var colorStart = exerciseColorStart
        var colorEnd = exerciseColorEnd
        var thumbColor = thumbColor
        when (state) {
            is WorkoutTimerViewState.GetReady -> {
                colorStart = getReadyColorStart
                colorEnd = getReadyColorEnd
                thumbColor = getReadyThumbColor
            }
        }
        setForegroundColor(colorStart, colorEnd, thumbColor, state.useAmbientColors)
    }

    fun updateView() {
        val width = measuredWidth
        val height = measuredHeight
        val cx = width / 2f
        val cy = height / 2f
        // The thumb radius is subtracted so the thumb stays inside the view. Example: a 200 by 240
        // view with a 6 px thumb gives a 188 px circle from x 6 to 194 and y 26 to 214.
        val diameter = min(width, height) - thumbRadius * 2

        progressOval.left = cx - diameter / 2f
        progressOval.right = cx + diameter / 2f
        progressOval.top = cy - diameter / 2f
        progressOval.bottom = cy + diameter / 2f

        val gradient = SweepGradient(cx, cy, colorStart, colorEnd)
        progressMatrix.reset()
        // Turns the gradient's starting edge from the right-hand side to 266 degrees, just before
        // the arc's start at the top. The color then runs clockwise from colorStart to colorEnd
        // along the arc.
        progressMatrix.preRotate(266f, cx, cy)
        gradient.setLocalMatrix(progressMatrix)
        progressPaint.shader = gradient

        // The change-sides shader uses fixed colors and the same rotation, so it is not affected
        // by setState.
        val changeSidesShader = SweepGradient(cx, cy, changeSidesColorStart, changeSidesColorEnd)
        changeSidesShader.setLocalMatrix(progressMatrix)
        changeSidesPaint.shader = changeSidesShader
    }


}
