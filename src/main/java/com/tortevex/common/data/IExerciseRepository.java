/*
 * Supplies exercise data: every exercise in a SparseArray keyed by int, the challenges and sets,
 * and the exercise lists built for a challenge day, for a set, or for a timed workout of a given
 * duration.
 */
package com.tortevex.common.data;

import android.util.SparseArray;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IExerciseRepository {
    SparseArray<Exercise> getExercises();

    List<Challenge> getChallenges();

    List<ChallengeExercise> getExercises(Challenge challenge, int dayIndex);

    List<WorkoutExercise> getExercises(ExerciseSet set, int duration, boolean retry);

    List<SetExercise> getExercises(ExerciseSet set);

    List<ExerciseSet> getSets();

    Map<Integer, Set<Exercise>> getExercisesByCategory();

    int getFreeCustomCount();

    int getReadyTime();

    Exercise getRestExercise();

    boolean hasChallenges();
}
