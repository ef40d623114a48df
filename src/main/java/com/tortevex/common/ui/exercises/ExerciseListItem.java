package com.tortevex.common.ui.exercises;

import com.tortevex.common.data.Exercise;

/**
 * One row of an exercise list: a category header (type 1) or an exercise (type 2).
 */
public class ExerciseListItem {
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_EXERCISE = 2;

    public int type;
    /** String resource of the category, for headers. */
    public int category;
    public Exercise exercise;
}
