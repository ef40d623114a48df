/*
 * Binds a list of challenges into the platform's two-line row, with the title on the first line
 * and the progress on the second. The list, the user's premium flag and the click listener are all
 * set from outside; the setters do not notify the adapter, so callers must do that after changing
 * the list or the flag.
 */
package com.tortevex.common.ui.challenges;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tortevex.common.data.Challenge;

import java.util.List;

/**
 * Rows of challenges with their progress; a premium challenge is marked while the user lacks premium.
 */
public class ChallengesAdapter extends RecyclerView.Adapter<ChallengesAdapter.ViewHolder> {

	private List<Challenge> mData;
	private boolean mPremium;
	private OnActionListener mOnActionListener;

	public void setData(List<Challenge> data) {
		mData = data;
	}

	public void setPremium(boolean premium) {
		mPremium = premium;
	}

	public void setOnActionListener(OnActionListener onActionListener) {
		mOnActionListener = onActionListener;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(parent.getContext())
				.inflate(android.R.layout.simple_list_item_2, parent, false));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final Challenge challenge = mData.get(position);
		holder.title.setText(challenge.title);
		// The marker prefix appears only for a premium challenge while mPremium is false: premium
		// true, mPremium false and progress 3 give the marker followed by "3 %".
		holder.progress.setText((challenge.premium && !mPremium ? "\uD83D\uDD12 " : "") + challenge.progress + " %");
		holder.itemView.setOnClickListener(v -> mOnActionListener.onItemClick(challenge));
	}

	@Override
	public int getItemCount() {
		// A null list, as before setData is called, counts as zero rows.
		return mData == null ? 0 : mData.size();
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView title;
		final TextView progress;

		ViewHolder(View view) {
			super(view);
			title = view.findViewById(android.R.id.text1);
			progress = view.findViewById(android.R.id.text2);
		}
	}

	public interface OnActionListener {
		void onItemClick(Challenge challenge);
	}
}
