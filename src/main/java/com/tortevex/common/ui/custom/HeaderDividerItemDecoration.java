/*
 * Reserves space for a divider below each row (vertical) or to its right (horizontal), for every
 * row after adapter position 0, then paints the drawable into that gap. getItemOffsets and onDraw
 * both ask hasDivider, so the reserved space and the drawing always agree; with no drawable set,
 * nothing is reserved or drawn.
 */
package com.tortevex.common.ui.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider after every row except the header at adapter position 0.
 */
public class HeaderDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int mOrientation;
    private Drawable mDivider;

    public HeaderDividerItemDecoration(Context context, int orientation) {
        mOrientation = orientation;
    }

    public void setDrawable(Drawable drawable) {
        mDivider = drawable;
    }

    /**
     * Position 0 is excluded, and a detached child reports NO_POSITION (-1), which also fails the
     * check.
     */
    private boolean hasDivider(View child, RecyclerView parent) {
        return mDivider != null && parent.getChildAdapterPosition(child) > 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            outRect.setEmpty();
        } else if (mOrientation == DividerItemDecoration.VERTICAL) {
            // The offset equals the drawable's intrinsic height, so a drawable 2 px tall adds 2 px
            // under each row.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == DividerItemDecoration.VERTICAL) {
                // The top edge starts past the bottom margin and follows translationY so that the
                // divider moves with an animating row; it spans the parent's width inside its
                // padding.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                mDivider.setBounds(parent.getPaddingLeft(), top,
                        parent.getWidth() - parent.getPaddingRight(), top + mDivider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                mDivider.setBounds(left, parent.getPaddingTop(),
                        left + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }
}
