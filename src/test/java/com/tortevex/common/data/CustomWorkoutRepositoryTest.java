/*
 * Robolectric test that runs the custom-workout repository through save, load, resave and delete
 * on the application's database. It checks the stored workout, its derived exercise count and
 * cycle duration, and the order of its exercises.
 */
package com.tortevex.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.SparseArray;

import com.tortevex.common.db.DatabaseHelper;
import com.tortevex.data.ExerciseRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomWorkoutRepositoryTest {
    private CustomWorkoutRepository repository;
    private SparseArray<Exercise> exercises;

    /**
     * Sets a private static field to null by reflection, passing null as the target object because
     * the field is static.
     */
    private static void resetSingleton(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        // Singletons keep the first test's context; start each test with this test's application.
        resetSingleton(DatabaseHelper.class, "sInstance");
        resetSingleton(ExerciseRepository.class, "INSTANCE");
        Context context = RuntimeEnvironment.getApplication();
        ExerciseRepository exerciseRepository = ExerciseRepository.getInstance(context);
        // The exercises are in a SparseArray, so get(5) below looks up key 5, not position 5, and
        // yields null if that key is absent.
        exercises = exerciseRepository.getExercises();
        repository = new CustomWorkoutRepository(DatabaseHelper.getInstance(context), exerciseRepository);
    }

    @Test
    public void savesLoadsUpdatesAndDeletesAWorkout() {
        CustomWorkout workout = new CustomWorkout();
        workout.title = "Legs";
        workout.exerciseDuration = 30;
        workout.restFrequency = 2;
        workout.restDuration = 15;
        repository.save(workout, Arrays.asList(exercises.get(5), exercises.get(1), exercises.get(9)));

        List<CustomWorkout> saved = repository.getCustomWorkouts();
        assertEquals(1, saved.size());
        // The listed id must equal the one on the caller's object, so save leaves the stored id on
        // workout for the later calls.
        assertEquals(workout.id, saved.get(0).id);
        assertEquals(3, saved.get(0).exerciseCount);
        // Three exercises of 30 s give 90 s, and the expected 105 adds one 15 s rest for a rest
        // frequency of 2.
        assertEquals(3 * 30 + 15, saved.get(0).cycleDuration);
        assertEquals(Arrays.asList(exercises.get(5), exercises.get(1), exercises.get(9)),
                repository.getWorkoutExercises(workout.id));

        // Saving the same workout again replaces it rather than adding a row, and its exercise
        // list is replaced in the new order.
        repository.save(workout, Arrays.asList(exercises.get(9), exercises.get(5)));
        assertEquals(1, repository.getCustomWorkouts().size());
        assertEquals(Arrays.asList(exercises.get(9), exercises.get(5)), repository.getWorkoutExercises(workout.id));

        repository.delete(workout.id);
        assertTrue(repository.getCustomWorkouts().isEmpty());
        assertTrue(repository.getWorkoutExercises(workout.id).isEmpty());
    }
}
