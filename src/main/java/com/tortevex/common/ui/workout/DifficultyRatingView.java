/*
 * Builds five equal-width numbered choices in a horizontal row and styles the one matching the
 * rating as selected; each choice's click listener compares its own number with the stored rating,
 * so only a change reaches the listener, while a setRating call from code never notifies it.
 */
package com.tortevex.common.ui.workout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of difficulty choices, 1 (too easy) to 5 (too hard). A rating of 0 selects none. Tapping a
 * choice that is not selected selects it and tells the listener.
 */
public class DifficultyRatingView extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(int rating);
    }

    private static final int MAX_RATING = 5;

    private int mRating;
    private OnRatingChangeListener mOnRatingChangeListener;

    public DifficultyRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 1; i <= MAX_RATING; i++) {
            // A final copy for each iteration, so each lambda keeps its own number from 1 to 5.
            final int rating = i;
            TextView choice = new TextView(context);
            choice.setText(String.valueOf(rating));
            choice.setGravity(Gravity.CENTER);
            choice.setTextSize(20);
            choice.setPadding(0, 16, 0, 16);
            choice.setOnClickListener(v -> {
                if (rating != mRating) {
                    setRating(rating);
                    if (mOnRatingChangeListener != null) {
                        mOnRatingChangeListener.onRatingChange(rating);
                    }
                }
            });
            // Width 0 with weight 1 gives the five choices equal shares of the row.
            addView(choice, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setRating(0);
    }

    public void setRating(int rating) {
        mRating = rating;
        for (int i = 0; i < getChildCount(); i++) {
            TextView choice = (TextView) getChildAt(i);
            // Child i shows rating i + 1, so 0 or any value outside 1 to 5 leaves every choice
            // unselected, not bold and at half opacity.
            boolean selected = i + 1 == rating;
            choice.setSelected(selected);
            choice.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            choice.setAlpha(selected ? 1f : 0.5f);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mOnRatingChangeListener = listener;
    }
}
