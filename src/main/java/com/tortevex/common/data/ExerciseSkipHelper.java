/*
 * Ranks replacement candidates for the exercise at one position in a workout. getSkipCandidates
 * tries three pools in turn, each sorted by descending sexyness: exercises outside the workout,
 * then those already in it, then all set members. The current exercise and its immediate
 * neighbours are always left out. The first two pools also require the same primary category,
 * while the third does not. Candidates accumulate in one LinkedList until numSkips is reached, but
 * later ties can push it past numSkips.
 */
package com.tortevex.common.data;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class ExerciseSkipHelper {
    /**
     * Sorts higher sexyness first.
     */
    private static final Comparator<Exercise> mSexynessComparator = new Comparator<Exercise>() {
        @Override
        public int compare(Exercise lhs, Exercise rhs) {
            if (lhs.getSexyness() < rhs.getSexyness()) {
                return 1;
            } else if (lhs.getSexyness() > rhs.getSexyness()) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Assumes descending input: once numSkips entries are present, only values tied with the
     * current last are appended, so numSkips 2 over 9, 7, 7, 5 keeps 9, 7, 7. Exclusions compare
     * references, and entries already in result are not checked for duplicates.
     */
    void addSkipCandidates(Collection<Exercise> exercises, LinkedList<Exercise> result, Exercise current, Exercise prev, Exercise next, int numSkips) {
        for (Exercise ex : exercises) {
            if (ex.getCategoryPrimary() == current.getCategoryPrimary()) {
                if (ex != current && ex != prev && ex != next) {
                    // maintain only the top n candidates
                    if (result.size() < numSkips || ex.getSexyness() >= result.peekLast().getSexyness()) {
                        result.add(ex);
                    }
                }
            }
        }
    }

    /**
     * @return set of exercises that are not in the selected set
     */
    Set<Exercise> getExcludedExercises(SparseArray<Exercise> allExercises, List<Exercise> selectedExercises) {
        // The HashSet tests membership with equals, so an exercise counts as selected when any
        // selected exercise has the same id.
        Set<Exercise> selectedSet = new HashSet<>(selectedExercises);
        Set<Exercise> result = new HashSet<>();
        for (int i = 0; i < allExercises.size(); i++) {
            Exercise ex = allExercises.valueAt(i);
            if (!selectedSet.contains(ex)) {
                result.add(ex);
            }
        }
        return result;
    }

    public LinkedList<Exercise> getSkipCandidates(SparseArray<Exercise> allExercises, List<SetExercise> setExercises,
                                                   List<Exercise> selectedExercises, int position, int numSkips) {
        Exercise current = selectedExercises.get(position);
        // At the start or end of the list the missing neighbour is null, so nothing is excluded on
        // that side.
        Exercise prev = (position > 0) ? selectedExercises.get(position - 1) : null;
        Exercise next = (position < selectedExercises.size() - 1) ? selectedExercises.get(position + 1) : null;

        LinkedList<Exercise> result = new LinkedList<>();
        Set<Exercise> excludedExercises = getExcludedExercises(allExercises, selectedExercises);
        List<Exercise> list = new ArrayList<>(excludedExercises);
        Collections.sort(list, mSexynessComparator);
        addSkipCandidates(list, result, current, prev, next, numSkips);

        if (result.size() < numSkips) {
            // add exercises that are already used
            list = new ArrayList<>(selectedExercises);
            Collections.sort(list, mSexynessComparator);
            addSkipCandidates(list, result, current, prev, next, numSkips);
        }

        // This last pool skips the category check, so candidates from other categories can appear
        // here.
        if (result.size() < numSkips) {
            // else add exercises from the set
            list = new ArrayList<>();
            for (SetExercise ex : setExercises) {
                list.add(ex.getExercise());
            }
            Collections.sort(list, mSexynessComparator);
            for (Exercise ex : list) {
                if (ex != current && ex != prev && ex != next) {
                    // maintain only the top n candidates
                    if (result.size() < numSkips || ex.getSexyness() >= result.peekLast().getSexyness()) {
                        result.add(ex);
                    }
                }
            }
        }

        return result;
    }
}
