package com.tortevex.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tortevex.common.data.Exercise;
import com.tortevex.common.data.ExerciseSet;
import com.tortevex.common.data.SetExercise;
import com.tortevex.common.data.WorkoutExercise;
import com.tortevex.common.util.PreferenceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ExerciseRepositoryTest {
    private Context context;
    private ExerciseRepository repository;

    @Before
    public void setUp() throws Exception {
        // The singleton keeps the first context; start each test with this test's application.
        Field instance = ExerciseRepository.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        repository = ExerciseRepository.getInstance(context);
    }

    private ExerciseSet set(int index) {
        return repository.getSets().get(index);
    }

    private static boolean containsExercise(List<WorkoutExercise> list, int exerciseId) {
        for (WorkoutExercise we : list) {
            if (!we.getExercise().isRest() && we.getExercise().id == exerciseId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void workoutFillsDurationWithSetExercisesRestsAndGetReadyTime() {
        ExerciseSet fullBody = set(0);
        List<SetExercise> setExercises = repository.getExercises(fullBody);

        List<WorkoutExercise> workout = repository.getExercises(fullBody, 600, false);

        int total = 0;
        int rests = 0;
        for (WorkoutExercise we : workout) {
            total += we.getDuration();
            if (we.getExercise().isRest()) {
                rests++;
                assertEquals(PreferenceUtils.getRestTime(context), we.getDuration());
                assertEquals(0, we.getReadyTime());
            } else {
                assertEquals(PreferenceUtils.getGetReadyTime(context), we.getReadyTime());
                boolean inSet = false;
                for (SetExercise se : setExercises) {
                    inSet |= se.getExercise() == we.getExercise();
                }
                assertTrue(inSet);
            }
        }
        // Default skill 5: a rest after every 5 exercises; the last exercise may overshoot.
        assertEquals(3, rests);
        assertTrue("total " + total, total >= 600 && total < 600 + 30);
    }

    @Test
    public void storedSkillOfTheSetFiltersItsExercises() {
        ExerciseSet lowerBody = set(2);
        int singleLegBridges = 6; // in LOWER_BODY for skills 5–10 only
        PreferenceUtils preferences = new PreferenceUtils(context);

        preferences.setSkill(lowerBody.getId(), 2);
        assertFalse(containsExercise(repository.getExercises(lowerBody, 1800, false), singleLegBridges));

        preferences.setSkill(lowerBody.getId(), 5);
        assertTrue(containsExercise(repository.getExercises(lowerBody, 1800, false), singleLegBridges));
    }

    @Test
    public void eachSetRaisesAnExercisesPriorityFromRoundToRound() {
        for (ExerciseSet set : repository.getSets()) {
            Map<Exercise, Integer> previous = new HashMap<>();
            for (SetExercise se : repository.getExercises(set)) {
                Integer before = previous.put(se.getExercise(), se.getPriority());
                assertTrue(set.getId() + ": " + before + " then " + se.getPriority(),
                        before == null || before < se.getPriority());
            }
        }
    }
}
