/*
 * Binds custom workouts to list rows that show the title, exercise count and cycle duration, with
 * the leading number of the count and duration texts in bold. Clicks on the row and on its start,
 * edit and more buttons go to a single OnActionListener, and both the whole row and the start
 * button call onStartClick. setData only stores the given list, so callers must notify the adapter
 * after changing data.
 */
package com.tortevex.common.ui.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortevex.common.R;
import com.tortevex.common.data.CustomWorkout;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter used in [CustomWorkoutsFragment]
 */
public class CustomWorkoutsAdapter extends RecyclerView.Adapter<CustomWorkoutsAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Starts as an empty list, so getItemCount returns 0 before setData is called.
     */
    private List<CustomWorkout> mData = new ArrayList<>();
    private OnActionListener mOnActionListener;


    public CustomWorkoutsAdapter(Context context) {
        mContext = context;
    }

    /**
     * Turns seconds into whole minutes and adds ":ss" only when the seconds are not zero. For
     * example, 95 gives "1:35", 65 gives "1:05" thanks to the zero padding, and 120 gives just
     * "2".
     */
    private String formatDuration(int duration) {
        final int min = duration / 60;
        final int sec = duration % 60;
        String secStr = (sec < 10) ? "0" + sec : sec + "";
        return (sec > 0) ? "" + min + ":" + secStr : min + "";
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final CustomWorkout workout = mData.get(position);

        holder.title.setText(workout.title);

        // Only this string's length is used, to know how many leading characters of the exercise
        // text to bold.
        final String exercises = String.valueOf(workout.exerciseCount);
        final String duration = formatDuration(workout.cycleDuration);
        final String exercisesText = mContext.getResources()
                .getQuantityString(R.plurals.x_exercises, workout.exerciseCount,
                        workout.exerciseCount);
        Spannable exercisesSpannable = new SpannableString(exercisesText);
        Spannable durationSpannable =
                new SpannableString(mContext.getString(R.string.cycle_duration, duration));
        // Bolds the first characters of the localised text, which assumes the plural resource
        // begins with the number, so that "12 exercises" bolds "12".
        exercisesSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, exercises.length(), 0);
        // The duration's own length is used the same way, so "1:35" bolds the first four
        // characters of the cycle duration string.
        durationSpannable.setSpan(new StyleSpan(Typeface.BOLD), 0, duration.length(), 0);

        holder.exercises.setText(exercisesSpannable);
        holder.duration.setText(durationSpannable);

        // Listeners are set again on every bind, so a recycled holder always acts on the workout
        // it now shows. setOnActionListener must be called before any row is clicked.
        holder.start.setOnClickListener(v -> mOnActionListener.onStartClick(workout));

        holder.edit.setOnClickListener(v -> mOnActionListener.onEditClick(workout));

        holder.more.setOnClickListener(v -> mOnActionListener.onMoreClick(v, workout));

        // A tap anywhere on the row starts the workout, just like the start button.
        holder.itemView.setOnClickListener(v -> mOnActionListener.onStartClick(workout));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext)
                .inflate(R.layout.item_custom_workout, parent, false);
        return new ViewHolder(v);
    }

    public void setData(List<CustomWorkout> data) {
        mData = data;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    /**
     * Callbacks for the hosting screen. onMoreClick also gets the tapped view, which can anchor a
     * menu.
     */
    public interface OnActionListener {
        void onStartClick(CustomWorkout customWorkout);

        void onEditClick(CustomWorkout customWorkout);

        void onMoreClick(View v, CustomWorkout customWorkout);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView exercises;
        TextView duration;

        View start;
        View edit;
        View more;

        /**
         * Looks up the row's views once per holder, so binding does not repeat findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            exercises = itemView.findViewById(R.id.exercises);
            duration = itemView.findViewById(R.id.duration);
            start = itemView.findViewById(R.id.btn_start);
            edit = itemView.findViewById(R.id.btn_edit);
            more = itemView.findViewById(R.id.more);
        }
    }
}
