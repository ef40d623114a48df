/*
 * Feeds a RecyclerView whose first row is an editable header for a workout and whose other rows
 * are its exercises, with row position minus one giving the exercise's index in the list. The
 * header has a title field and three spinners: exercise duration, rest frequency and rest
 * duration. The workout object and the exercise list are held by reference as the owner sets them.
 * Header edits and spinner choices are not written here but reported through OnActionListener.
 * Swipe-dismiss and drag-move change the list in place and then notify the listener.
 * setCustomWorkout and setOnActionListener must be called before the first bind, because binding
 * and the view callbacks use both fields directly.
 */
package com.tortevex.common.ui.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortevex.common.R;
import com.tortevex.common.data.CustomWorkout;
import com.tortevex.common.data.Exercise;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * onItemDismiss and onItemMove receive adapter positions, which count the header row, so both
 * subtract one before indexing the exercise list.
 */
public class EditWorkoutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
    /**
     * Only position 0 is TYPE_HEADER; every other position is TYPE_EXERCISE.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_EXERCISE = 1;

    /**
     * Holds one sortable exercise row; touching handle is what starts a drag.
     */
    public static class ExerciseViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView thumbnail;
        View handle;

        public ExerciseViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            handle = itemView.findViewById(R.id.handle);
        }
    }

    /**
     * Holds the header's title field and the three setting spinners; the title watcher is attached
     * once when the holder is created, the spinners are set up on every bind.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        EditText title;
        Spinner exerciseDuration;
        Spinner restFrequency;
        Spinner restDuration;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            exerciseDuration = itemView.findViewById(R.id.spinner_exercise_duration);
            restFrequency = itemView.findViewById(R.id.spinner_rest_frequency);
            restDuration = itemView.findViewById(R.id.spinner_rest_duration);
        }
    }

    /**
     * Every edit made through this adapter reaches the owner here; the int arguments are entries
     * of the resource value arrays, not spinner indexes.
     */
    public interface OnActionListener {
        void onExerciseClick(Exercise exercise);

        void onTitleChange(String title);

        void onExerciseDurationChange(int exerciseDuration);

        void onRestFrequencyChange(int restFrequency);

        void onRestDurationChange(int restDuration);

        void onItemDismiss();

        void onItemMove();

        void onStartDrag(ExerciseViewHolder holder);
    }

    private Context mContext;
    private List<Exercise> mExercises = new ArrayList<>();
    private CustomWorkout mCustomWorkout;
    private OnActionListener mOnActionListener;
    /**
     * One-shot flag set by showEmptyTitleError and cleared by the next header bind, so the error
     * appears once and later rebinds do not repeat it.
     */
    private boolean mEmptyTitleError;

    public EditWorkoutAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so an empty exercise list still yields one item.
        return mExercises.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_EXERCISE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_HEADER:
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                // Setting the text fires the watcher added in onCreateViewHolder, so the listener
                // receives the bound title again on every header bind.
                headerHolder.title.setText(mCustomWorkout.title);
                if (mEmptyTitleError) {
                    headerHolder.title.setError(mContext.getString(R.string.workout_title_required));
                    mEmptyTitleError = false;
                }
                // Each spinner shows labels built from a resource int array while its listener
                // reports the value at the same index, so labels and values stay aligned by
                // position: if the array were {20, 30}, choosing the second label would report 30.
                final int[] exerciseDurationValues = mContext.getResources().getIntArray(R.array.exercise_duration_values);
                String[] exerciseDurationEntries = createStringArray(R.string.duration_value_in_seconds,
                        exerciseDurationValues);
                ArrayAdapter<String> exerciseDurationAdapter = new ArrayAdapter<>(mContext, R.layout.item_spinner,
                        exerciseDurationEntries);
                exerciseDurationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                headerHolder.exerciseDuration.setAdapter(exerciseDurationAdapter);
                headerHolder.exerciseDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        mOnActionListener.onExerciseDurationChange(exerciseDurationValues[position]);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                // Selects by the index of the stored value; indexOf gives -1 when that value is
                // not in the array.
                headerHolder.exerciseDuration.setSelection(indexOf(exerciseDurationValues, mCustomWorkout.exerciseDuration));

                final int[] restFrequencyValues = mContext.getResources().getIntArray(R.array.rest_frequency_values);
                String[] restFrequencyEntries = createQtyStringArray(R.plurals.every_y_exercises, restFrequencyValues);
                // Relabels the entry whose value is 0 with the no-rests text;
                // rest_frequency_values must contain 0, since otherwise indexOf returns -1 and
                // this array write throws.
                restFrequencyEntries[indexOf(restFrequencyValues, 0)] = mContext.getResources().getString(R.string.no_rests);
                ArrayAdapter<String> restFrequencyAdapter = new ArrayAdapter<>(mContext, R.layout.item_spinner,
                        restFrequencyEntries);
                restFrequencyAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                headerHolder.restFrequency.setAdapter(restFrequencyAdapter);
                headerHolder.restFrequency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        mOnActionListener.onRestFrequencyChange(restFrequencyValues[position]);
                        // Rest duration can only be edited while rests are on; a frequency of 0
                        // disables its spinner.
                        headerHolder.restDuration.setEnabled(restFrequencyValues[position] > 0);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                headerHolder.restFrequency.setSelection(indexOf(restFrequencyValues, mCustomWorkout.restFrequency));

                final int[] restDurationValues = mContext.getResources().getIntArray(R.array.rest_duration_values);
                String[] restDurationEntries = createStringArray(R.string.duration_value_in_seconds,
                        restDurationValues);
                ArrayAdapter<String> restDurationAdapter = new ArrayAdapter<>(mContext, R.layout.item_spinner,
                        restDurationEntries);
                restDurationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                headerHolder.restDuration.setAdapter(restDurationAdapter);
                headerHolder.restDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        mOnActionListener.onRestDurationChange(restDurationValues[position]);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                headerHolder.restDuration.setSelection(indexOf(restDurationValues, mCustomWorkout.restDuration));
                break;
            case TYPE_EXERCISE:
                final ExerciseViewHolder exerciseHolder = (ExerciseViewHolder) holder;
                // Skips the header: adapter position 1 is list index 0.
                final Exercise exercise = mExercises.get(position - 1);
                exerciseHolder.title.setText(exercise.getTitle(mContext));
                // No transformation is applied, so the thumbnail is not cropped or reshaped by
                // Glide.
                Glide.with(mContext).load(exercise.getThumbnail())
                        .apply(new RequestOptions().dontTransform())
                        .into(exerciseHolder.thumbnail);
                // Listeners are replaced on every bind, so each one captures the exercise and
                // holder of the current bind rather than those of a recycled row.
                exerciseHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnActionListener.onExerciseClick(exercise);
                    }
                });
                exerciseHolder.handle.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_DOWN starts the drag, so it begins as soon as the handle is
                        // touched; returning false leaves the event unconsumed.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            mOnActionListener.onStartDrag(exerciseHolder);
                        }
                        return false;
                    }
                });
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two handled below.
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        switch (viewType) {
            case TYPE_HEADER:
                View headerView = inflater.inflate(R.layout.item_edit_workout_header, parent, false);
                final HeaderViewHolder headerHolder = new HeaderViewHolder(headerView);
                holder = headerHolder;
                // Focus is requested only when the header is created with an empty title, as for a
                // new workout.
                if (TextUtils.isEmpty(mCustomWorkout.title)) {
                    headerHolder.title.requestFocus();
                }
                // Attached at creation rather than in onBindViewHolder, so rebinding the header
                // never stacks a second watcher; only afterTextChanged reports, passing the full
                // text.
                headerHolder.title.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        mOnActionListener.onTitleChange(s.toString());
                    }
                });
                break;
            case TYPE_EXERCISE:
                View exerciseView = inflater.inflate(R.layout.item_exercise_sortable, parent, false);
                holder = new ExerciseViewHolder(exerciseView);
                break;
        }
        return holder;
    }

    @Override
    public void onItemDismiss(int position) {
        // The list index is position - 1 because of the header, while the removal notice uses the
        // adapter position.
        mExercises.remove(position - 1);
        notifyItemRemoved(position);
        mOnActionListener.onItemDismiss();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves one exercise by successive adjacent swaps, shifting the items in between by one.
        // Example: fromPosition 1, toPosition 3 gives list indices 0 to 2; swaps (0,1) then (1,2)
        // carry the item from index 0 to index 2 and move the former indices 1 and 2 up to 0 and
        // 1. The else branch is the mirror for moving up.
        if (fromPosition < toPosition) {
            for (int i = fromPosition - 1; i < toPosition - 1; i++) {
                Collections.swap(mExercises, i, i + 1);
            }
        } else {
            for (int i = fromPosition - 1; i > toPosition - 1; i--) {
                Collections.swap(mExercises, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        mOnActionListener.onItemMove();
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    /**
     * The value both picks the plural form and fills the format argument of the plurals resource.
     */
    private String[] createQtyStringArray(int stringRes, int[] intArray) {
        String[] res = new String[intArray.length];
        for (int i = 0; i < intArray.length; i++) {
            res[i] = mContext.getResources().getQuantityString(stringRes, intArray[i], intArray[i]);
        }
        return res;
    }

    /**
     * Linear search returning the first matching index, or -1 when the value is absent.
     */
    private int indexOf(int[] array, int value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Formats each value into the same string resource, one label per value.
     */
    private String[] createStringArray(int stringRes, int[] intArray) {
        String[] res = new String[intArray.length];
        for (int i = 0; i < intArray.length; i++) {
            res[i] = mContext.getResources().getString(stringRes, intArray[i]);
        }
        return res;
    }

    /**
     * Keeps the given reference, so changes either holder makes to the list are seen by the other;
     * a caller that adds items must notify the adapter itself.
     */
    public void setExercises(List<Exercise> exercises) {
        mExercises = exercises;
    }

    public void setCustomWorkout(CustomWorkout customWorkout) {
        mCustomWorkout = customWorkout;
    }

    /**
     * Rebinds row 0 so the header shows the required-title error on its next bind.
     */
    public void showEmptyTitleError() {
        mEmptyTitleError = true;
        notifyItemChanged(0);
    }
}
