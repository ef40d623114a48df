/*
 * Runs the workout editing screen: it loads or creates the workout and its exercise list, hands
 * both to EditWorkoutAdapter, and turns the adapter's callbacks into edits of those same objects
 * while tracking whether anything changed. State comes from the saved instance state if present,
 * else from the ARG_CUSTOM_WORKOUT argument with exercises read from the repository, else from a
 * new workout with default settings. The toolbar Save button and the save-changes dialog both go
 * through onSaveClick, which validates before persisting and finishing with RESULT_OK. Exercises
 * returned by AddExercisesActivity are appended to the shared list, and onBackPressed asks about
 * saving only when the changed flag is set.
 */
package com.tortevex.common.ui.custom;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortevex.common.R;
import com.tortevex.common.data.CustomWorkout;
import com.tortevex.common.data.CustomWorkoutRepository;
import com.tortevex.common.data.Exercise;
import com.tortevex.common.db.DatabaseHelper;
import com.tortevex.common.ui.exercises.ExerciseDetailDialogFragment;
import com.tortevex.data.ExerciseRepository;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

public class EditWorkoutFragment extends Fragment {
    /**
     * Argument holding the workout to edit; when it is missing or null a new workout is started.
     */
    public static final String ARG_CUSTOM_WORKOUT = "custom_workout";

    /**
     * Defaults for a new workout; the header spinners select by value, so these must appear in the
     * matching resource arrays to be shown selected.
     */
    private static final int DEFAULT_EXERCISE_DURATION = 30;
    private static final int DEFAULT_REST_FREQUENCY = 6;
    private static final int DEFAULT_REST_DURATION = 30;

    /**
     * Instance-state keys; the workout, exercises and changed flag all survive recreation.
     */
    private static final String KEY_CUSTOM_WORKOUT = "custom_workout";
    private static final String KEY_WORKOUT_CHANGED = "workout_changed";
    private static final String KEY_EXERCISES = "exercises";
    private static final int REQUEST_ADD_EXERCISES = 10;

    private DatabaseHelper mDatabaseHelper;
    private CustomWorkoutRepository mCustomWorkoutRepository;
    private RecyclerView mRecyclerView;
    private FloatingActionButton mFab;
    private EditWorkoutAdapter mAdapter;

    private CustomWorkout mCustomWorkout;
    private ArrayList<Exercise> mExercises = new ArrayList<>();
    /**
     * Set by any callback that alters the workout or its exercises; decides whether back asks to
     * save.
     */
    private boolean mWorkoutChanged;
    private ItemTouchHelper mItemTouchHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDatabaseHelper = DatabaseHelper.getInstance(getContext());
        ExerciseRepository exerciseRepository = ExerciseRepository.getInstance(getContext());
        mCustomWorkoutRepository = new CustomWorkoutRepository(mDatabaseHelper, exerciseRepository);

        // Saved state takes precedence over the arguments, so edits made before recreation are not
        // replaced by the stored workout.
        if (savedInstanceState != null) {
            mCustomWorkout = (CustomWorkout) savedInstanceState.getSerializable(KEY_CUSTOM_WORKOUT);
            mExercises = savedInstanceState.getParcelableArrayList(KEY_EXERCISES);
            mWorkoutChanged = savedInstanceState.getBoolean(KEY_WORKOUT_CHANGED);
        } else if (getArguments() != null && getArguments().getSerializable(ARG_CUSTOM_WORKOUT) != null) {
            mCustomWorkout = (CustomWorkout) getArguments().getSerializable(ARG_CUSTOM_WORKOUT);
            // Exercises of a stored workout are read by its id; the result is cast to ArrayList
            // because the field and putParcelableArrayList need that type.
            mExercises = (ArrayList<Exercise>) mCustomWorkoutRepository.getWorkoutExercises(mCustomWorkout.id);
        } else {
            // New workout: the title stays unset and mExercises stays the empty list.
            mCustomWorkout = new CustomWorkout();
            mCustomWorkout.exerciseDuration = DEFAULT_EXERCISE_DURATION;
            mCustomWorkout.restFrequency = DEFAULT_REST_FREQUENCY;
            mCustomWorkout.restDuration = DEFAULT_REST_DURATION;
        }

        // Runs after mCustomWorkout is set, because the bar title depends on its id.
        initActionBar();
    }

    private void initActionBar() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        ActionBar supportActionBar = activity.getSupportActionBar();
        if (supportActionBar != null) {
            // An id above 0 marks a stored workout, so the title reads edit rather than new.
            supportActionBar.setTitle(mCustomWorkout.id > 0 ? R.string.edit_workout : R.string.new_workout);
            supportActionBar.setDisplayShowCustomEnabled(true);
            supportActionBar.setDisplayShowTitleEnabled(true);
            supportActionBar.setCustomView(R.layout.item_action);
            // The custom view is cast to Button, so the root of item_action must be a Button.
            Button button = (Button) supportActionBar.getCustomView();
            button.setText(R.string.save);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSaveClick();
                }
            });
            // Also assumes the button's parent is the Toolbar, whose start and end insets are both
            // set to the same dimension.
            Toolbar parent = (Toolbar) button.getParent();
            int inset = getResources().getDimensionPixelSize(R.dimen.toolbar_inset);
            parent.setContentInsetsAbsolute(inset, inset);
        }
    }

    private void onSaveClick() {
        // Checks run in order: title first, then at least one exercise; only when both pass is the
        // workout saved.
        if (TextUtils.isEmpty(mCustomWorkout.title)) {
            showEmptyTitleError();
        } else if (mExercises.size() == 0) {
            // show error
            Snackbar.make(getView(), getString(R.string.click_plus_to_add_exercises), Snackbar.LENGTH_SHORT).show();
        } else {
            save();
        }
    }

    private void save() {
        // Persists the workout together with its current ordered exercise list, then closes the
        // activity with RESULT_OK.
        mCustomWorkoutRepository.save(mCustomWorkout, mExercises);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_edit_workout, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(KEY_CUSTOM_WORKOUT, mCustomWorkout);
        outState.putParcelableArrayList(KEY_EXERCISES, mExercises);
        outState.putBoolean(KEY_WORKOUT_CHANGED, mWorkoutChanged);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mFab = view.findViewById(R.id.fab);

        // The adapter gets the same list and workout objects this fragment holds, so the
        // listener's assignments and the additions in onActivityResult are what the adapter binds.
        mAdapter = new EditWorkoutAdapter(getContext());
        mAdapter.setExercises(mExercises);
        mAdapter.setCustomWorkout(mCustomWorkout);
        mAdapter.setOnActionListener(new EditWorkoutAdapter.OnActionListener() {
            @Override
            public void onExerciseClick(Exercise exercise) {
                showExerciseDetail(exercise);
            }

            @Override
            public void onTitleChange(String title) {
                // Spinners report their initial selection and the title watcher reports unchanged
                // text (a null title binds as ""). Comparing before assigning keeps those reports
                // from setting mWorkoutChanged.
                if (!title.equals(TextUtils.isEmpty(mCustomWorkout.title) ? "" : mCustomWorkout.title)) {
                    mCustomWorkout.title = title;
                    mWorkoutChanged = true;
                }
            }

            @Override
            public void onExerciseDurationChange(int exerciseDuration) {
                // A spinner reporting the value already stored leaves the flag unset.
                if (exerciseDuration != mCustomWorkout.exerciseDuration) {
                    mCustomWorkout.exerciseDuration = exerciseDuration;
                    mWorkoutChanged = true;
                }
            }

            @Override
            public void onRestFrequencyChange(int restFrequency) {
                if (restFrequency != mCustomWorkout.restFrequency) {
                    mCustomWorkout.restFrequency = restFrequency;
                    mWorkoutChanged = true;
                }
            }

            @Override
            public void onRestDurationChange(int restDuration) {
                if (restDuration != mCustomWorkout.restDuration) {
                    mCustomWorkout.restDuration = restDuration;
                    mWorkoutChanged = true;
                }
            }

            @Override
            public void onItemDismiss() {
                // Dismiss and move have already changed the shared list inside the adapter, so
                // only the flag is set here.
                mWorkoutChanged = true;
            }

            @Override
            public void onItemMove() {
                mWorkoutChanged = true;
            }

            @Override
            public void onStartDrag(EditWorkoutAdapter.ExerciseViewHolder holder) {
                // mItemTouchHelper is assigned later in this method and must be set before any
                // handle is touched.
                mItemTouchHelper.startDrag(holder);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        HeaderDividerItemDecoration decoration = new HeaderDividerItemDecoration(getContext(),
                DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.xml_exercise_divider));
        mRecyclerView.addItemDecoration(decoration);

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddExercisesActivity();
            }
        });
    }

    private void showEmptyTitleError() {
        // Scrolls to the header first so the error shown on the title field is visible.
        mRecyclerView.scrollToPosition(0);
        mAdapter.showEmptyTitleError();
    }

    private void showExerciseDetail(Exercise exercise) {
        ExerciseDetailDialogFragment.newInstance(exercise)
                .showAllowingStateLoss(getFragmentManager(), "dialog");
    }

    private void showSaveChangesDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(R.string.save_changes)
                .setMessage(R.string.save_workout_changes_confirm)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs the same validation, so with an empty title or no exercises the
                        // dialog closes and the screen stays open showing the error.
                        onSaveClick();
                    }
                })
                .setNegativeButton(R.string.discard, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Discard closes the screen without saving and without setting a result.
                        getActivity().finish();
                    }
                });
        builder.show();
    }

    private void startAddExercisesActivity() {
        Intent intent = new Intent(getActivity(), AddExercisesActivity.class);
        startActivityForResult(intent, REQUEST_ADD_EXERCISES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_ADD_EXERCISES:
                if (resultCode == Activity.RESULT_OK) {
                    List<Exercise> exercises = data.getParcelableArrayListExtra("exercises");
                    // The count includes the header, so it equals the adapter position of the
                    // first appended exercise: with 3 exercises the count is 4 and the new rows
                    // start at position 4.
                    int oldSize = mAdapter.getItemCount();
                    // Appends to the list the adapter also holds, so notifying the inserted range
                    // is enough to show the new rows.
                    mExercises.addAll(exercises);
                    mAdapter.notifyItemRangeInserted(oldSize, exercises.size());
                    mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                    mWorkoutChanged = true;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Returns true when it has taken the back press by showing the save dialog; false means
     * nothing was shown and the press is left to the caller.
     */
    public boolean onBackPressed() {
        if (mWorkoutChanged) {
            showSaveChangesDialog();
            return true;
        }
        return false;
    }
}
