/*
 * Shows a scrolling list of exercises in one of two modes, chosen by whether an exercise set came
 * in the fragment arguments. onCreate reads the arguments and, for a set, titles the action bar
 * and enables Up navigation. onViewCreated turns either the workout's exercise list or the
 * repository's exercises grouped by category into flat ExerciseListItem rows for
 * ExerciseListAdapter. Tapping an exercise row opens a detail dialog owned by this fragment.
 */
package com.tortevex.common.ui.exercises;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortevex.common.R;
import com.tortevex.common.data.Exercise;
import com.tortevex.common.data.ExerciseSet;
import com.tortevex.common.data.WorkoutExercise;
import com.tortevex.data.ExerciseRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ExerciseListFragment extends Fragment {

	public static final String ARG_EXERCISE_SET = "exercise_set";
	public static final String ARG_DURATION = "duration";
	public static final String ARG_WORKOUT_EXERCISES = "workout_exercises";
	private ExerciseSet mExerciseSet;
	private int mDuration;
	private ExerciseRepository mExerciseRepository;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The repository is fetched before the arguments are read because the category mode in
		// onViewCreated needs it even when there are no arguments.
		mExerciseRepository = ExerciseRepository.getInstance(getContext());
		if (getArguments() != null) {
			// mExerciseSet stays null when there are no arguments or the key is absent, and null
			// is what selects the category mode later.
			mExerciseSet = (ExerciseSet) getArguments().getSerializable(ARG_EXERCISE_SET);
			mDuration = getArguments().getInt(ARG_DURATION);
		}

		if (mExerciseSet != null) {
			// The host must be an AppCompatActivity, or this cast throws.
			AppCompatActivity activity = (AppCompatActivity) getActivity();
			ActionBar actionBar = activity.getSupportActionBar();
			if (actionBar != null) {
				actionBar.setTitle(mExerciseSet.getTitle());
				actionBar.setDisplayHomeAsUpEnabled(true);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_exercise_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		ExerciseListAdapter adapter;

		List<ExerciseListItem> items;
		if (mExerciseSet != null) {
			// Precondition: whenever an exercise set is passed, the arguments must also carry this
			// list, since createWorkoutListItems iterates it without a null check.
			List<WorkoutExercise> workoutExercises = getArguments().getParcelableArrayList(ARG_WORKOUT_EXERCISES);
			items = createWorkoutListItems(workoutExercises);
		} else {
			mExerciseRepository.getExercises();
			items = createListItems(mExerciseRepository.getExercisesByCategory());
		}

		adapter = new ExerciseListAdapter(getContext(), items);

		recyclerView.setAdapter(adapter);

		adapter.setOnItemClickListener(new ExerciseListAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(Exercise item) {
				showExerciseDetail(item);
			}
		});
	}

	/**
	 * Emits a header row for each category key, then one row per exercise in that category, in the
	 * map's iteration order. For example, {1: {a, b}, 2: {c}} gives header 1, a, b, header 2, c,
	 * which is five rows. A category with an empty set still gets its header.
	 */
	private List<ExerciseListItem> createListItems(Map<Integer, Set<Exercise>> map) {
		List<ExerciseListItem> items = new ArrayList<>();

		for (Map.Entry<Integer, Set<Exercise>> entry : map.entrySet()) {
			ExerciseListItem item = new ExerciseListItem();
			item.type = ExerciseListItem.TYPE_HEADER;
			item.category = entry.getKey();
			items.add(item);

			for (Exercise exercise : entry.getValue()) {
				item = new ExerciseListItem();
				item.type = ExerciseListItem.TYPE_EXERCISE;
				item.exercise = exercise;
				items.add(item);
			}
		}
		return items;
	}

	private List<ExerciseListItem> createListItems(List<Exercise> exercises) {
		List<ExerciseListItem> items = new ArrayList<>();

		for (Exercise exercise : exercises) {
			ExerciseListItem item = new ExerciseListItem();
			item.type = ExerciseListItem.TYPE_EXERCISE;
			item.exercise = exercise;
			items.add(item);
		}

		return items;
	}

	/**
	 * Produces exercise rows only, with no headers, one per workout entry in list order. A
	 * repeated exercise appears once per entry.
	 */
	private List<ExerciseListItem> createWorkoutListItems(List<WorkoutExercise> workoutExercises) {
		List<ExerciseListItem> items = new ArrayList<>();
		for (WorkoutExercise we : workoutExercises) {
			ExerciseListItem item = new ExerciseListItem();
			item.type = ExerciseListItem.TYPE_EXERCISE;
			item.exercise = we.getExercise();
			items.add(item);
		}
		return items;
	}

	private void showExerciseDetail(Exercise exercise) {
		// The child fragment manager ties the dialog to this fragment. Allowing state loss lets a
		// tap that arrives after state is saved still show the dialog instead of throwing.
		ExerciseDetailDialogFragment.newInstance(exercise).showAllowingStateLoss(getChildFragmentManager(), "dialog");
	}

}
