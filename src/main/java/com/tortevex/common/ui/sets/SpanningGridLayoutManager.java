/*
 * Grid that stretches rows to fill the RecyclerView's height when the items fit and otherwise
 * keeps a minimum row height and scrolls vertically. Every layout-params factory passes its result
 * through spanLayoutSize.
 */
package com.tortevex.common.ui.sets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpanningGridLayoutManager extends GridLayoutManager {

	private int mSpacing;
	private int mMinItemHeight;

	public SpanningGridLayoutManager(Context context, int spanCount, int spacing, int minItemHeight) {
		super(context, spanCount);
		mSpacing = spacing;
		mMinItemHeight = minItemHeight;
	}

	/**
	 * Rounds up: 7 items in 3 spans give 3 rows.
	 */
	private int getRowsCount() {
		return (int) Math.ceil(getItemCount() / (float)getSpanCount());
	}

	/**
	 * Subtracts rows + 1 gaps: height 1000, no padding, 3 rows and spacing 10 leave 960.
	 */
	private int getVerticalSpace() {
		return getHeight() - getPaddingBottom() - getPaddingTop() - (getRowsCount() + 1) * mSpacing;
	}


	/**
	 * With 960 free, 3 rows and a minimum of 200, each row gets 320; with a minimum of 400, rows
	 * keep 400.
	 */
	private RecyclerView.LayoutParams spanLayoutSize(RecyclerView.LayoutParams layoutParams) {
		int numberOfRows = getRowsCount();
		layoutParams.height = (numberOfRows * mMinItemHeight < getVerticalSpace())
				? getVerticalSpace() / numberOfRows
				: mMinItemHeight;
		return layoutParams;
	}

	@Override
	public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
		return super.checkLayoutParams(lp);
	}


	@Override
	public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
		return spanLayoutSize(super.generateLayoutParams(lp));
	}

	@Override
	public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
		return spanLayoutSize(super.generateLayoutParams(c, attrs));
	}


	@Override
	public RecyclerView.LayoutParams generateDefaultLayoutParams() {
		return spanLayoutSize(super.generateDefaultLayoutParams());
	}

	@Override
	public boolean canScrollHorizontally() {
		return false;
	}

	@Override
	public boolean canScrollVertically() {
		// Allows scrolling exactly when spanLayoutSize falls back to the minimum height.
		return (mMinItemHeight * getRowsCount() >= getVerticalSpace());
	}

}
