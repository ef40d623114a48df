/*
 * Adds RecyclerView extension helpers for change animations, saving and restoring the layout
 * manager's scroll state, overscroll that depends on content height, and scrolling with a
 * completion callback. The scroll helpers attach a one-shot OnScrollListener that runs the
 * callback once scrolling reaches SCROLL_STATE_IDLE and then removes itself. When no scroll is
 * needed, the callback runs at once instead.
 */
package com.tortevex.core.ui.recycler

import android.os.Parcelable
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

/**
 * Without change animations, notifyItemChanged redraws the row in place rather than cross-fading
 * the old and new views.
 */
fun RecyclerView.disableItemUpdateAnimation() {
    (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
}

/**
 * The listener stays attached, so every time scrolling comes to rest onChanged receives the layout
 * manager's saved state, which restoreScrollPosition can later apply; nothing is reported while
 * layoutManager is null.
 */
fun RecyclerView.onScrollPositionChanged(onChanged: (Parcelable) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                layoutManager?.onSaveInstanceState()?.let(onChanged)
            }
        }
    })
}

/**
 * The overscroll effect is enabled only when the content is taller than the view. If the view is
 * already laid out, this is decided now; otherwise it waits for the next layout pass.
 */
fun RecyclerView.overScrollOnlyWhenNeeded() {
    if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
        overScrollMode = if (computeVerticalScrollRange() > height) View.OVER_SCROLL_ALWAYS else View.OVER_SCROLL_NEVER
    } else {
        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removing the listener first makes the check run on one layout pass only.
                v.removeOnLayoutChangeListener(this)
                val needsScroll = computeVerticalScrollRange() > height
                overScrollMode = if (needsScroll) View.OVER_SCROLL_ALWAYS else View.OVER_SCROLL_NEVER
            }

        })
    }
}

fun RecyclerView.restoreScrollPosition(state: Parcelable?): Unit? = layoutManager?.onRestoreInstanceState(state)

/**
 * Compares screen coordinates: if the view's bottom edge lies past the root height minus offset,
 * it scrolls by the overflow. Example: root 2000, view top 1900, height 200, offset 50 gives 2100
 * > 1950, so it scrolls by 150.
 */
fun RecyclerView.scrollDownToViewWithOffset(view: View, offset: Int = 0, onFinished: () -> Unit) {
    val loc = IntArray(2)
    view.getLocationOnScreen(loc)
    if (loc[1] + view.height > rootView.height - offset) {
        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onFinished()
                    removeOnScrollListener(this)
                }
            }
        })
        smoothScrollBy(0, loc[1] + view.height - rootView.height + offset)
    } else {
        onFinished()
    }
}

/**
 * Partially visible rows count as visible. For example, with rows 3 to 8 on screen, position 5
 * calls onFinished immediately and position 12 smooth-scrolls first.
 */
fun RecyclerView.smoothScrollToPositionIfNotVisible(position: Int, onFinished: () -> Unit = {}) {
    val visible = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() <= position &&
            (layoutManager as LinearLayoutManager).findLastVisibleItemPosition() >= position
    if (visible) {
        onFinished()
        return
    }
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                onFinished()
                removeOnScrollListener(this)
            }
        }
    })
    smoothScrollToPosition(position)
}
