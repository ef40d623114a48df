/*
 * Lists the user's custom workouts from the database and lets the user create, edit, start and
 * delete them. onCreate builds the custom workout repository over the shared database helper and
 * the exercise repository. onViewCreated wires the floating button and the adapter callbacks, and
 * onActivityCreated then does the first load, after the adapter and empty view exist. New and
 * edited workouts both go through EditWorkoutActivity under one request code, and RESULT_OK
 * reloads the whole list. Deleting goes through a popup menu and a confirmation dialog, then
 * removes the row in place. Without premium, the floating button opens the purchase screen once
 * the list reaches the free limit.
 */
package com.tortevex.common.ui.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortevex.common.R;
import com.tortevex.common.data.CustomWorkout;
import com.tortevex.common.data.CustomWorkoutRepository;
import com.tortevex.common.db.DatabaseHelper;
import com.tortevex.common.ui.time.TimePickerActivity;
import com.tortevex.common.util.BasePremiumHelper;
import com.tortevex.common.util.PremiumHelperFactory;
import com.tortevex.common.util.Utils;
import com.tortevex.data.ExerciseRepository;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class CustomWorkoutsFragment extends Fragment {

    /**
     * One request code serves both new and edited workouts, because both outcomes are handled by a
     * full reload.
     */
    private static final int REQUEST_EDIT_WORKOUT = 10;
    private CustomWorkoutRepository mCustomWorkoutRepository;
    private ExerciseRepository mExerciseRepository;
    private BasePremiumHelper mPremiumHelper;
    private RecyclerView mRecyclerView;
    private View mEmpty;
    private FloatingActionButton mFab;
    /**
     * After loadWorkouts this is the same list object the adapter holds, so removing an item here
     * removes it from the adapter too.
     */
    private List<CustomWorkout> mCustomWorkouts = new ArrayList<>();
    private CustomWorkoutsAdapter mAdapter;

    /**
     * Deletes from the database first, then removes the workout's row and animates only that row.
     * The workout must still be in mCustomWorkouts, because indexOf returns -1 otherwise and
     * remove(-1) throws IndexOutOfBoundsException.
     */
    private void delete(CustomWorkout workout) {
        mCustomWorkoutRepository.delete(workout.id);
        int pos = mCustomWorkouts.indexOf(workout);
        mCustomWorkouts.remove(pos);
        mAdapter.notifyItemRemoved(pos);
        // Shows the empty view if the last workout was just removed.
        updateEmptyView();
    }

    private void loadWorkouts() {
        // Replaces the list and passes the new one to the adapter, so both fields point at the
        // same list.
        mCustomWorkouts = mCustomWorkoutRepository.getCustomWorkouts();
        mAdapter.setData(mCustomWorkouts);
        mAdapter.notifyDataSetChanged();
        updateEmptyView();
    }

    private void showDeleteDialog(CustomWorkout workout) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(getContext());
        dialog.setTitle(R.string.delete);
        dialog.setMessage(R.string.delete_custom_workout_confirmation);
        dialog.setPositiveButton(R.string.delete,
                (dialogInterface, which) -> delete(workout));
        // A null listener simply dismisses the dialog.
        dialog.setNegativeButton(R.string.cancel, null);
        dialog.show();
    }

    private void showPopupMenu(View anchor, CustomWorkout workout) {
        PopupMenu popupMenu = new PopupMenu(getContext(), anchor);
        popupMenu.inflate(R.menu.custom_workout_popup);
        popupMenu.setGravity(Gravity.END);
        popupMenu.setOnMenuItemClickListener(item -> {
            // Only the delete item is handled here; any other item returns false so it is not
            // consumed.
            if (item.getItemId() == R.id.delete) {
                showDeleteDialog(workout);
                return true;
            }
            return false;
        });
        popupMenu.show();
    }

    private void startEditWorkoutActivity(CustomWorkout workout) {
        Intent intent = new Intent(getActivity(), EditWorkoutActivity.class);
        // Passes the existing workout, whereas startNewWorkoutActivity sends no workout extra.
        intent.putExtra("custom_workout", workout);
        startActivityForResult(intent, REQUEST_EDIT_WORKOUT);
    }

    private void startNewWorkoutActivity() {
        Intent intent = new Intent(getActivity(), EditWorkoutActivity.class);
        startActivityForResult(intent, REQUEST_EDIT_WORKOUT);
    }

    private void startPremiumActivity() {
        // Started without requesting a result, so a purchase made here is seen through hasPremium
        // on the next button click.
        startActivity(new Intent(getActivity(), Utils.getPremiumPurchaseActivity()));
    }

    private void startWorkout(CustomWorkout workout) {
        // Starting a workout goes through TimePickerActivity, with the workout as an extra.
        Intent intent = new Intent(getActivity(), TimePickerActivity.class);
        intent.putExtra("custom_workout", workout);
        startActivity(intent);
    }

    private void updateEmptyView() {
        // Uses the adapter's count, so it reflects the list after any reload or removal.
        mEmpty.setVisibility(mAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load happens here, after onViewCreated has created the adapter and found the
        // empty view.
        loadWorkouts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_EDIT_WORKOUT:
                // A cancelled or failed edit leaves the list as it is.
                if (resultCode == Activity.RESULT_OK) {
                    loadWorkouts();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final DatabaseHelper database = DatabaseHelper.getInstance(getContext());
        mExerciseRepository = ExerciseRepository.getInstance(getContext());
        mCustomWorkoutRepository =
                new CustomWorkoutRepository(database, mExerciseRepository);
        mPremiumHelper = PremiumHelperFactory.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_custom_workouts, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mFab = view.findViewById(R.id.fab);
        mEmpty = view.findViewById(R.id.empty);

        mFab.setOnClickListener(v -> {
            // Compares the current row count with the free limit. With a limit of 3, a user
            // without premium who has 3 workouts is sent to purchase, while one with 2 can create
            // a third.
            if (!mPremiumHelper.hasPremium() && mAdapter.getItemCount() >=
                    mExerciseRepository.getFreeCustomCount()) {
                startPremiumActivity();
            } else {
                startNewWorkoutActivity();
            }
        });

        mAdapter = new CustomWorkoutsAdapter(getContext());
        mAdapter.setOnActionListener(new CustomWorkoutsAdapter.OnActionListener() {
            @Override
            public void onStartClick(CustomWorkout customWorkout) {
                startWorkout(customWorkout);
            }

            @Override
            public void onEditClick(CustomWorkout customWorkout) {
                startEditWorkoutActivity(customWorkout);
            }

            @Override
            public void onMoreClick(View v, CustomWorkout customWorkout) {
                showPopupMenu(v, customWorkout);
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

}
