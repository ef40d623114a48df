/*
 * Turns a flat list of ExerciseListItem entries into headers and checkable exercise rows, picking
 * the layout from each item's type. The selection list is the caller's own list, held by
 * reference: row taps add or remove exercises in it directly and getSelected returns that same
 * list, so the caller reads the result from the list it passed in. Membership and removal go
 * through Exercise.equals via contains and remove.
 */
package com.tortevex.common.ui.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortevex.common.R;
import com.tortevex.common.data.Exercise;
import com.tortevex.common.ui.exercises.ExerciseListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Category headers (type 1) and exercise rows (type 2). A tap on a row toggles its exercise in the
 * selection, which keeps the order of selection; a tap on the thumbnail shows the exercise.
 */
public class SelectableExerciseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any other type value, such as 2, builds an exercise row.
     */
    private static final int TYPE_HEADER = 1;

    private final Context mContext;
    private final List<ExerciseListItem> mItems;
    /**
     * The order of this list is the order of taps, because a newly picked exercise is appended at
     * the end.
     */
    private final ArrayList<Exercise> mSelected;
    private OnActionListener mOnActionListener;

    public SelectableExerciseListAdapter(Context context, List<ExerciseListItem> items,
                                         ArrayList<Exercise> selected) {
        mContext = context;
        mItems = items;
        mSelected = selected;
    }

    public ArrayList<Exercise> getSelected() {
        return mSelected;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_selectable_header, parent, false));
        }
        return new ExerciseViewHolder(inflater.inflate(R.layout.item_selectable_exercise, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ExerciseListItem item = mItems.get(position);
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).title.setText(item.category);
            return;
        }
        final ExerciseViewHolder exerciseHolder = (ExerciseViewHolder) holder;
        final Exercise exercise = item.exercise;
        exerciseHolder.title.setText(exercise.getTitle(mContext));
        // The check mark is recomputed from the selection on every bind, so a recycled row never
        // keeps a stale state.
        exerciseHolder.checkBox.setChecked(mSelected.contains(exercise));
        // dontTransform stops Glide from transforming the image, so the ImageView's own scale type
        // decides the fit.
        Glide.with(mContext).load(exercise.getThumbnail())
                .apply(new RequestOptions().dontTransform())
                .into(exerciseHolder.thumbnail);
        exerciseHolder.thumbnail.setOnClickListener(v -> mOnActionListener.onExerciseClick(exercise));
        exerciseHolder.itemView.setOnClickListener(v -> {
            // remove returns true when the exercise was already selected, so a second tap
            // deselects it; otherwise the exercise is appended. For example, picking A, then B,
            // then tapping A again leaves [B].
            if (!mSelected.remove(exercise)) {
                mSelected.add(exercise);
            }
            // The position is read at tap time rather than captured at bind time, because the row
            // may have moved since it was bound.
            notifyItemChanged(exerciseHolder.getAdapterPosition());
        });
    }

    public interface OnActionListener {
        void onExerciseClick(Exercise exercise);
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        HeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    static class ExerciseViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView thumbnail;
        CheckBox checkBox;

        ExerciseViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
