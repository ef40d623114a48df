/*
 * Builds ordered lists of WorkoutExercise from prioritized exercise sets, where a lower priority
 * number means the exercise is chosen earlier and calculateSetDuration(p) sums every entry with
 * priority <= p. getExercisesByPriority reserves time for rests, repeats the whole set as often as
 * it fits, adds whole priority levels, fills the remainder with random picks from the next level
 * and then inserts the rests. getExercisesForStretching picks levels the same way, then rescales
 * durations so they sum exactly to the target. getCircuitTraining cycles the list with a rest
 * after every maxRounds exercises. The class keeps no mutable state, only constants.
 */
package com.tortevex.common.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ExerciseScheduler {
    /**
     * Used only as the nominal per-exercise length when getRestCount estimates how many rests fit,
     * not as any exercise's real duration.
     */
    private static final int EXERCISE_DURATION = 30;
    public static final int REST_SPAN = 5;
    /**
     * A difficulty at or below this gives maxRounds 1, otherwise 2; that value then serves as
     * getRestCount's trailing-exercise threshold.
     */
    private static final int LAST_WITHOUT_REST = 2;

    /**
     * Returns 0 for an empty list or when no priority is positive.
     */
    private int getMaxPriority(List<SetExercise> exercises) {
        int maxPriority = 0;
        for (SetExercise ex : exercises) {
            if (ex.getPriority() > maxPriority) {
                maxPriority = ex.getPriority();
            }
        }
        return maxPriority;
    }

    /**
     * Shuffles the indexes of entries with exactly this priority and takes them from the front
     * until the time is used up; the check comes before subtracting, so the last pick can
     * overshoot, e.g. 50 available with two 30-long entries picks both (50, 20, -10).
     */
    private List<Integer> selectRandomExercises(List<SetExercise> exercises, int priority, int availableDuration) {
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < exercises.size(); i++) {
            if (exercises.get(i).getPriority() == priority) {
                indexes.add(i);
            }
        }

        Collections.shuffle(indexes);
        List<Integer> selected = new ArrayList<>();
        while (availableDuration > 0 && indexes.size() > 0) {
            int idx = indexes.get(0);
            indexes.remove(0);
            selected.add(idx);
            availableDuration -= exercises.get(idx).getExercise().getDuration();
        }
        return selected;
    }

    void addExercisesWithPriority(List<SetExercise> exs, int priority, List<Exercise> selected) {
        for (SetExercise ex : exs) {
            if (ex.getPriority() <= priority) {
                selected.add(ex.getExercise());
            }
        }
    }

    /**
     * Inserts the rest before every difficulty-th original exercise, at most restCount times;
     * difficulty must be nonzero because it is the modulus. exCount is fixed before insertion, and
     * idx shifts by earlier inserts, so 7 exercises with difficulty 3 become E0 E1 E2 R E3 E4 E5 R
     * E6.
     */
    void addRests(List<Exercise> exercises, int difficulty, int maxRounds, Exercise rest, int restCount) {
        int exCount = exercises.size();
        int restAdded = 0;
        for (int i = 0; i < exCount; i++) {
            // i > 0 keeps a rest from opening the list.
            if (i % difficulty == 0 && i > 0) {
                if (restAdded < restCount) {
                    int idx = i + restAdded;
                    exercises.add(idx, rest);
                    restAdded++;
                }
            }
        }
    }

    int calculateSetDuration(List<SetExercise> exercises, int priority) {
        int max = 0;
        for (SetExercise ex : exercises) {
            if (ex.getPriority() <= priority) {
                max += ex.getExercise().getDuration();
            }
        }
        return max;
    }

    /**
     * Raises the level from 1 until the cumulative set duration exceeds duration or the level
     * passes startPriority, then returns the level before. With cumulative 60 at level 1 and 120
     * at level 2, a duration of 100 returns 1; if level 1 alone is too long it returns 0.
     */
    int findPriorityToFitDuration(List<SetExercise> exercises, int duration, int startPriority) {
        int priority = 0;
        int dur = 0;
        int maxPriority = startPriority;
        while (dur <= duration && priority <= maxPriority) {
            priority++;
            dur = calculateSetDuration(exercises, priority);
        }
        return priority - 1;
    }

    /**
     * Walks exercises in order, wrapping around, and gives each exDuration; it stops once total
     * reaches workoutDuration, so the last slot can overrun. With exDuration 30, maxRounds 3,
     * restDuration 10 and workoutDuration 150 the result is E0 E1 E2 R E3 E4, totalling 160. The
     * exercise list must not be empty.
     */
    public List<WorkoutExercise> getCircuitTraining(List<Exercise> exercises, Exercise rest,
                                                    int exDuration, int maxRounds, int restDuration,
                                                    int workoutDuration, int getReadyTime) {
        List<WorkoutExercise> res = new ArrayList<>();

        int total = 0;
        int d = 0;

        int ei = 0;
        while (total < workoutDuration) {
            // total > 0 keeps a rest from opening the list, and maxRounds 0 disables rests
            // entirely.
            if (d == 0 && maxRounds > 0 && total > 0) {
                WorkoutExercise we = new WorkoutExercise(rest, restDuration, 0);
                total += restDuration;
                res.add(we);
            }

            Exercise ex = exercises.get(ei);
            WorkoutExercise we = new WorkoutExercise(ex, exDuration, getReadyTime);
            total += exDuration;
            res.add(we);

            if (maxRounds > 0) {
                d++;
                d %= maxRounds;
            }

            ei++;
            ei %= exercises.size();
        }
        return res;
    }

    public List<WorkoutExercise> getExercisesByPriority(
            List<SetExercise> exercises, int workoutDuration, int getReadyTime, Exercise rest,
            int difficulty, boolean allowRepeat) {

        List<Exercise> selected = new ArrayList<>();
        int maxRounds = difficulty <= LAST_WITHOUT_REST ? 1 : LAST_WITHOUT_REST;
        // difficulty serves here as the number of exercises per round.
        int restCount = getRestCount(workoutDuration, EXERCISE_DURATION, difficulty, maxRounds,
                rest.getDuration());
        int dur = workoutDuration - rest.getDuration() * restCount;

        // add the whole set as many times as it fits beside the rests
        int runningDuration = calculateSetDuration(exercises, Integer.MAX_VALUE);
        // For example, 400 left with a full set of 150 adds the set twice and leaves 100; a full
        // set of duration 0 would divide by zero.
        int fittingSets = dur / runningDuration;
        for (int i = 0; i < fittingSets; i++) {
            addExercisesWithPriority(exercises, Integer.MAX_VALUE, selected);
            dur -= runningDuration;
        }

        int maxPriority = getMaxPriority(exercises);
        // L is the highest priority level whose cumulative duration still fits in what is left.
        int L = findPriorityToFitDuration(exercises, dur, maxPriority);
        dur -= calculateSetDuration(exercises, L);

        List<Integer> randomIds = selectRandomExercises(exercises, L + 1, dur);
        for (int i = 0; i < exercises.size(); i++) {
            SetExercise setExercise = exercises.get(i);
            if (setExercise.getPriority() <= L) {
                selected.add(setExercise.getExercise());
            } else if (setExercise.getPriority() == (L + 1) && dur > 0) {
                if (randomIds.contains(i)) {
                    selected.add(setExercise.getExercise());
                    dur -= setExercise.getExercise().getDuration();
                }
            }
        }

        // Without this shuffle the repeated sets and the level picks stay in set order.
        if (allowRepeat) {
            Collections.shuffle(selected);
        }

        addRests(selected, difficulty, maxRounds, rest, restCount);

        // create workout list
        List<WorkoutExercise> res = new ArrayList<>();
        for (Exercise ex : selected) {
            // Each entry keeps its own exercise duration; rest entries get no get-ready time.
            WorkoutExercise we = new WorkoutExercise(ex, ex.getDuration(), ex.isRest() ? 0 : getReadyTime);
            res.add(we);
        }

        return res;
    }

    /**
     * Example: two level-1 entries of 20 and 40 with a duration of 100 give d 40 and additions of
     * 13 and 26, so the total is 99; the correction pass then makes the entries 34 and 66.
     */
    public List<WorkoutExercise> getExercisesForStretching(
            List<SetExercise> exercises, int duration, int getReadyTime, boolean shuffle) {
        List<WorkoutExercise> result = new ArrayList<>();

        int L = findPriorityToFitDuration(exercises, duration, getMaxPriority(exercises));
        // At least level 1 is always used; if it is longer than duration, d turns negative and the
        // entries shrink proportionally.
        L = Math.max(1, L);
        int setDuration = calculateSetDuration(exercises, L);
        for (SetExercise ex : exercises) {
            if (ex.getPriority() <= L) {
                Exercise e = ex.getExercise();
                result.add(new WorkoutExercise(e, e.getDuration(), getReadyTime));
            }
        }

        int d = duration - setDuration;
        int keepDuration = setDuration;
        for (WorkoutExercise ex : result) {
            int added = (int) ((float) ex.getDuration() / setDuration * d);
            ex.setDuration(ex.getDuration() + added);
            keepDuration += added;
        }
        // Truncating to int in the previous loop leaves keepDuration off by less than one per
        // entry, so this pass moves entries by one from the front until the sum matches.
        for (WorkoutExercise ex : result) {
            if (keepDuration > duration) {
                ex.setDuration(ex.getDuration() - 1);
                keepDuration--;
            } else if (keepDuration < duration) {
                ex.setDuration(ex.getDuration() + 1);
                keepDuration++;
            }
        }
        if (shuffle) {
            Collections.shuffle(result);
        }
        return result;
    }

    /**
     * Example: 600 total, 30 per exercise, 3 per round, threshold 2 and rests of 10 give rounds of
     * 100 and 6 rounds; the remainder of 0 holds fewer than 2 exercises, so 5 rests are returned.
     */
    int getRestCount(int workoutDuration, int exerciseDuration, int roundExercises, int lastRegularRound,
                     int restDuration) {
        int roundDuration = roundExercises * exerciseDuration + restDuration;
        int rounds = workoutDuration / roundDuration;
        int lastExercises = (workoutDuration % roundDuration) / exerciseDuration;
        if (lastExercises < lastRegularRound) {
            rounds--;
        }
        return rounds;
    }
}
