/*
 * Spaces grid cards so the edge gaps match the gaps between cards, wide cards included, using each
 * card's column, span and row from the layout manager's SpanSizeLookup.
 */
package com.tortevex.common.ui.sets;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Equal spacing around and between the cards of the sets grid, spans included.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

	private final int mSpanCount;
	private final int mSpacing;
	private final GridLayoutManager mLayoutManager;

	public GridSpacingItemDecoration(int spanCount, int spacing, GridLayoutManager layoutManager) {
		mSpanCount = spanCount;
		mSpacing = spacing;
		mLayoutManager = layoutManager;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position == RecyclerView.NO_POSITION) {
			return;
		}
		GridLayoutManager.SpanSizeLookup lookup = mLayoutManager.getSpanSizeLookup();
		int column = lookup.getSpanIndex(position, mSpanCount);
		int span = lookup.getSpanSize(position);
		// Neighbours share one gap: with 2 spans and spacing 16, column 0 gets left 16 and right
		// 8, column 1 gets left 8 and right 16, and a two-span card gets 16 on both sides.
		outRect.left = mSpacing - column * mSpacing / mSpanCount;
		outRect.right = (column + span) * mSpacing / mSpanCount;
		// Only the first row gets a top gap; below it, each row's bottom gap separates the rows.
		if (lookup.getSpanGroupIndex(position, mSpanCount) == 0) {
			outRect.top = mSpacing;
		}
		outRect.bottom = mSpacing;
	}
}
