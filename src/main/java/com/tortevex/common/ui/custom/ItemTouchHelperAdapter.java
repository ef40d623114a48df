package com.tortevex.common.ui.custom;

/**
 * Receives the moves and swipes that SimpleItemTouchHelperCallback reports, as adapter positions.
 */
public interface ItemTouchHelperAdapter {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
