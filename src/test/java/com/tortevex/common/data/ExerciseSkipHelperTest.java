/*
 * Robolectric test of ExerciseSkipHelper's candidate search, using a SparseArray of hand-made
 * exercises keyed by id.
 */
package com.tortevex.common.data;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExerciseSkipHelperTest {
    private final SparseArray<Exercise> all = new SparseArray<>();

    /**
     * Builds an exercise with the given category and sexyness and registers it in all under its
     * id, so every exercise made here is visible to the helper.
     */
    private Exercise exercise(int id, int category, int sexyness) {
        Exercise exercise = new Exercise(0, 0, 0, category, 0, 30, false, sexyness);
        exercise.id = id;
        all.put(id, exercise);
        return exercise;
    }

    @Test
    public void candidatesShareTheCategoryAndSkipTheNeighbours() {
        Exercise a = exercise(1, 1, 5);
        Exercise b = exercise(2, 1, 4);
        Exercise c = exercise(3, 1, 3);
        Exercise d = exercise(4, 2, 9);
        exercise(5, 2, 9); // unused, but another category
        List<Exercise> workout = Arrays.asList(d, a, b);
        // Only a and b are in the set. c is in neither the set nor the workout, while d and
        // exercise 5 have category 2, unlike a.
        List<SetExercise> set = Arrays.asList(new SetExercise(a, 1), new SetExercise(b, 1));

        // Replacing a (its neighbours d and b): only the unused c of the same category fits.
        assertEquals(Collections.singletonList(c),
                new ExerciseSkipHelper().getSkipCandidates(all, set, workout, 1, 2));
    }
}
