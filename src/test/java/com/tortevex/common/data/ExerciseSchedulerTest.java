/*
 * Plain JUnit tests of ExerciseScheduler built from hand-made exercises. One checks which priority
 * levels stretching keeps and how their durations grow to fill the requested time. The other
 * checks that a priority-based workout with rests stays within its time limit.
 */
package com.tortevex.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ExerciseSchedulerTest {
    private static Exercise exercise(int id) {
        // Exercises default to 30 s, passed as the sixth constructor argument.
        return exercise(id, 30);
    }

    private static Exercise exercise(int id, int duration) {
        Exercise exercise = new Exercise(0, 0, 0, 0, 0, duration, false, 5);
        exercise.id = id;
        return exercise;
    }

    @Test
    public void stretchingTakesTheLevelsThatFitAndStretchesThemToTheDuration() {
        List<SetExercise> set = Arrays.asList(new SetExercise(exercise(1), 1),
                new SetExercise(exercise(2), 1), new SetExercise(exercise(3), 2));

        List<WorkoutExercise> result = new ExerciseScheduler().getExercisesForStretching(set, 70, 10, false);

        // Priority 1 (60 s) fits in 70 s, priority 2 does not; the 10 s left are shared out.
        assertEquals(2, result.size());
        assertEquals(1, result.get(0).getExercise().id);
        assertEquals(2, result.get(1).getExercise().id);
        // 70 − 60 leaves 10 s, split 5 s each, so each 30 s exercise becomes 35 s.
        assertEquals(35, result.get(0).getDuration());
        assertEquals(35, result.get(1).getDuration());
        // The expected ready time matches the 10 passed as the third argument.
        assertEquals(10, result.get(0).getReadyTime());
    }

    @Test
    public void restsCountAgainstTheDurationBeforeWholeSetsAreTaken() {
        // The whole set (150 s) fits in 150 s, but not beside the two rests of 30 s.
        List<SetExercise> set = Arrays.asList(new SetExercise(exercise(1), 1),
                new SetExercise(exercise(2, 60), 2), new SetExercise(exercise(3, 60), 2));

        List<WorkoutExercise> result = new ExerciseScheduler()
                .getExercisesByPriority(set, 150, 10, new Exercise(0, 0, 30, true), 1, false);

        // Sums the duration of every scheduled entry, and the total goes into the message when the
        // bound fails.
        int total = 0;
        for (WorkoutExercise we : result) {
            total += we.getDuration();
        }
        assertTrue("total " + total, total <= 150);
    }
}
