package com.tortevex.common.ui;

/**
 * A fragment that handles Back itself. SinglePaneActivity asks it first; returning true means the
 * press was handled, false lets the activity pop or finish.
 */
public interface BackPressable {
    boolean onBackPressed();
}
