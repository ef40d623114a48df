/*
 * Lets the user pick exercises from a list grouped by category and returns the picks to the
 * calling activity. onCreate flattens the repository's category map into header rows and exercise
 * rows, restores any earlier selection from saved state and puts an Add button in the action bar.
 * onViewCreated gives the rows and the starting selection to a selectable adapter. Add returns the
 * adapter's current selection under EXTRA_EXERCISES with RESULT_OK and finishes, while the home
 * button finishes without setting a result here. Tapping an exercise opens its detail dialog.
 */
package com.tortevex.common.ui.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortevex.common.R;
import com.tortevex.common.data.Exercise;
import com.tortevex.common.ui.exercises.ExerciseDetailDialogFragment;
import com.tortevex.common.ui.exercises.ExerciseListItem;
import com.tortevex.data.ExerciseRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddExercisesFragment extends Fragment {

    /**
     * Public key under which the caller reads the chosen exercises from the result intent.
     */
    public static final String EXTRA_EXERCISES = "exercises";
    /**
     * Bundle key that keeps the selection when the fragment is re-created.
     */
    private static final String KEY_SELECTED = "selected";

    private ExerciseRepository mExerciseRepository;
    private List<ExerciseListItem> mItems;
    /**
     * Empty on a fresh screen and replaced by the saved list on restore; it serves only as the
     * adapter's starting selection.
     */
    private ArrayList<Exercise> mSelected = new ArrayList<>();

    private SelectableExerciseListAdapter mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Emits one header row per map entry, followed by one row per exercise in that category, in
     * the map's iteration order. For example, {1: {a, b}, 2: {c}} gives header 1, a, b, header 2,
     * c. An empty map gives an empty list, and a category with an empty set still gets its header.
     */
    private List<ExerciseListItem> createListItems(Map<Integer, Set<Exercise>> data) {
        List<ExerciseListItem> result = new ArrayList<>();
        for (Map.Entry<Integer, Set<Exercise>> entry : data.entrySet()) {
            // category header item
            ExerciseListItem item = new ExerciseListItem();
            item.type = ExerciseListItem.TYPE_HEADER;
            item.category = entry.getKey();
            result.add(item);

            // exercise items of the category
            for (Exercise exercise : entry.getValue()) {
                item = new ExerciseListItem();
                item.type = ExerciseListItem.TYPE_EXERCISE;
                item.exercise = exercise;
                result.add(item);
            }
        }
        return result;
    }

    private void initActionBar() {
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setCustomView(R.layout.item_action);
            // The custom view is cast straight to Button, so the root of item_action must be a
            // Button.
            Button button = (Button) actionBar.getCustomView();
            button.setText(R.string.add);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAddClick();
                }
            });
            // The button's parent is cast to Toolbar, so the support action bar must be backed by
            // a Toolbar. The equal insets then pad the custom view the same on both sides.
            Toolbar parent = (Toolbar) button.getParent();
            final int inset = getResources().getDimensionPixelSize(R.dimen.toolbar_inset);
            parent.setContentInsetsAbsolute(inset, inset);
        }
    }

    private void onAddClick() {
        // Reads the adapter's live selection rather than mSelected, which holds only the starting
        // selection.
        final ArrayList<Exercise> selected = mAdapter.getSelected();

        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(EXTRA_EXERCISES, selected);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    private void showExerciseDetail(Exercise exercise) {
        // Allowing state loss keeps a click that comes after state was saved from throwing, though
        // the dialog may then not be restored.
        ExerciseDetailDialogFragment.newInstance(exercise)
                .showAllowingStateLoss(getFragmentManager(), "dialog");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onOptionsItemSelected never receives the home button.
        setHasOptionsMenu(true);

        mExerciseRepository = ExerciseRepository.getInstance(getContext());
        mItems = createListItems(mExerciseRepository.getExercisesByCategory());
        if (savedInstanceState != null) {
            // Restores the list that onSaveInstanceState stored under KEY_SELECTED.
            mSelected = savedInstanceState.getParcelableArrayList(KEY_SELECTED);
        }
        // The action bar is set up during onCreate, so the host must already be an
        // AppCompatActivity whose bar is available at this point.
        initActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_add_exercises, container, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Reads from mAdapter, so saving requires onViewCreated to have run first.
        outState.putParcelableArrayList(KEY_SELECTED, mAdapter.getSelected());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts from the selection restored in onCreate, or from an empty list.
        mAdapter = new SelectableExerciseListAdapter(getContext(), mItems, mSelected);
        mAdapter.setOnActionListener(new SelectableExerciseListAdapter.OnActionListener() {
            @Override
            public void onExerciseClick(Exercise exercise) {
                showExerciseDetail(exercise);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

}
