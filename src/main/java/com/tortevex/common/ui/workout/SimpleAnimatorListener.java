package com.tortevex.common.ui.workout;

import android.animation.AnimatorListenerAdapter;

/**
 * An Animator listener whose callbacks all do nothing, so callers override only the ones they need.
 */
public class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
