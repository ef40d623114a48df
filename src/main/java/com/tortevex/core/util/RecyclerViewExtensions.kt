/*
 * Reports whether a RecyclerView shows its first and/or last item completely, and throws if its
 * layout manager is null or not a LinearLayoutManager.
 */
package com.tortevex.core.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.isCompletelyVisible(): Boolean {
    return isScrolledToStart() && isScrolledToEnd()
}

fun RecyclerView.isScrolledToStart(): Boolean {
    val manager = layoutManager as LinearLayoutManager
    return manager.findFirstCompletelyVisibleItemPosition() == 0
}

fun RecyclerView.isScrolledToEnd(): Boolean {
    val manager = layoutManager as LinearLayoutManager
    // With no items the last position is -1 (NO_POSITION), which equals itemCount - 1, so this is
    // true. The start check is false, so an empty list is not "completely visible".
    return manager.findLastCompletelyVisibleItemPosition() == manager.itemCount - 1
}
