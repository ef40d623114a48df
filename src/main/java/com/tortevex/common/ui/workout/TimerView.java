/*
 * Draws a round timer: a light grey full ring as the track, a coloured arc running clockwise from
 * the top for progress over duration, and a number centred inside. Each setter stores its value
 * and calls invalidate, so onDraw repaints from the stored fields; setRemaining feeds the same
 * field as setProgress. The view's own State only picks the arc colour.
 */
package com.tortevex.common.ui.workout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round workout timer: a ring filled by progress out of duration (both in milliseconds), a
 * number in the middle, and a colour for each state.
 */
public class TimerView extends View {

    public enum State {
        GET_READY, CHARGING, PLAYING, PAUSED, CHANGE_SIDES
    }

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private long mDuration;
    private int mProgress;
    private String mText = "";

    public TimerView(Context context) {
        this(context, null);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(8 * density);
        mTrackPaint.setColor(Color.LTGRAY);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(8 * density);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(40 * density);
        mTextPaint.setColor(Color.DKGRAY);
        // Gives the arc its get-ready colour from the start.
        setState(State.GET_READY);
    }

    /**
     * CHARGING and PLAYING share the default green.
     */
    private static int getStateColor(State state) {
        switch (state) {
            case GET_READY:
                return Color.rgb(0xFB, 0x8C, 0x00);
            case CHANGE_SIDES:
                return Color.rgb(0x8E, 0x24, 0xAA);
            case PAUSED:
                return Color.GRAY;
            default:
                return Color.rgb(0x43, 0xA0, 0x47);
        }
    }

    /** Progress in milliseconds out of the duration; the charging animation counts it up. */
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setDuration(long durationMillis) {
        mDuration = durationMillis;
        invalidate();
    }

    /** The time left, in milliseconds; the ring shows it as the part still filled. */
    public void setRemaining(int remainingMillis) {
        setProgress(remainingMillis);
    }

    /** The number in the middle, in seconds. */
    public void setText(int seconds) {
        mText = String.valueOf(seconds);
        invalidate();
    }

    public void setState(State state) {
        mArcPaint.setColor(getStateColor(state));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the ring's outer edge inside the padding instead of
        // clipping it.
        float inset = mArcPaint.getStrokeWidth() / 2;
        mArcBounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(mArcBounds, mTrackPaint);
        // A zero duration draws no arc, which also avoids dividing by zero.
        if (mDuration > 0) {
            // Progress is clamped to 0..duration; with duration 10000 and progress 2500 the sweep
            // is 90 degrees, starting at -90, the top.
            float sweep = 360f * Math.max(0, Math.min(mProgress, mDuration)) / mDuration;
            canvas.drawArc(mArcBounds, -90, sweep, false, mArcPaint);
        }
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // and centres the text vertically.
        float y = mArcBounds.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mText, mArcBounds.centerX(), y, mTextPaint);
    }
}
