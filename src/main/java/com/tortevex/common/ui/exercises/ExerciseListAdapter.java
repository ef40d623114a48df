/*
 * Renders a list of ExerciseListItem entries as header rows or exercise rows, with
 * ExerciseListItem.TYPE_HEADER deciding which holder is built. Thumbnails load asynchronously
 * through Glide and are center-cropped to fill the view. The item list is held by reference, so
 * its owner must call a notify method after changing it.
 */
package com.tortevex.common.ui.exercises;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tortevex.common.R;
import com.tortevex.common.data.Exercise;

import java.util.List;

/**
 * Shows category headers and exercise rows (thumbnail and title). A tap on an exercise row is
 * reported to the OnItemClickListener.
 */
public class ExerciseListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(Exercise exercise);
    }

    static class ExerciseViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView thumbnail;

        ExerciseViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        HeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    private final Context mContext;
    private final List<ExerciseListItem> mItems;
    private OnItemClickListener mOnItemClickListener;

    public ExerciseListAdapter(Context context, List<ExerciseListItem> items) {
        mContext = context;
        mItems = items;
    }

    /**
     * The listener may be set after binding: the click handler reads the field only when tapped,
     * so a later listener still applies, and a null one makes taps do nothing.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position).type;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Any type other than TYPE_HEADER gets the exercise row layout.
        if (viewType == ExerciseListItem.TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_exercise_list_header, parent, false));
        }
        return new ExerciseViewHolder(inflater.inflate(R.layout.item_exercise_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExerciseListItem item = mItems.get(position);
        // Header rows carry only a category label and get no click listener.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).title.setText(item.category);
            return;
        }
        final Exercise exercise = item.exercise;
        ExerciseViewHolder exerciseHolder = (ExerciseViewHolder) holder;
        exerciseHolder.title.setText(exercise.getTitle(mContext));
        // Glide ties each request to this view, so a recycled row cancels the earlier load instead
        // of showing the previous exercise's image.
        Glide.with(mContext).load(exercise.getThumbnail())
                .apply(RequestOptions.centerCropTransform())
                .into(exerciseHolder.thumbnail);
        // Each bind makes a fresh listener that captures this row's exercise, which is final so
        // that the anonymous class can use it.
        exerciseHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(exercise);
                }
            }
        });
    }
}
