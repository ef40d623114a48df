/*
 * Adapter for a grid of exercise-set cards, plus an optional promo card that always sits at the
 * last position. The premium and promo flags are set through setters that do not notify, so
 * callers must notify the adapter after changing them. Set cards show a lock and a lighter overlay
 * when the set is premium and the user is not. The promo card's title, layout and click handlers
 * are fixed when its holder is created, and clicks on either kind of card go to the
 * OnActionListener.
 */
package com.tortevex.common.ui.sets;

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
import com.tortevex.common.data.ExerciseSet;
import com.tortevex.common.util.Utils;

import java.util.List;
import java.util.Locale;
import java.util.Random;

import timber.log.Timber;

public class ExerciseSetsAdapter extends RecyclerView.Adapter<ExerciseSetsAdapter.ViewHolder> {

	private static final int TYPE_SET = 1;
	private static final int TYPE_PROMO = 2;
	/**
	 * Whether the user has premium; this hides locks and the promo's ad badge.
	 */
	private boolean mPremium;
	private Context mContext;
	private OnActionListener mOnActionListener;
	private int mColumns;
	private List<ExerciseSet> mData;
	/**
	 * When true, one extra promo item follows the sets.
	 */
	private boolean mPromoVisible;

	public ExerciseSetsAdapter(Context context, List<ExerciseSet> data) {
		super();
		mContext = context;
		mData = data;
	}

	@Override
	public int getItemCount() {
		// For example, 3 sets with the promo shown gives 4 items, and the promo is at position 3.
		return mData.size() + (mPromoVisible ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		// Only the last position can be the promo. With 3 sets and the promo shown, position 3
		// returns TYPE_PROMO and positions 0–2 return TYPE_SET.
		if (mPromoVisible && position == getItemCount() - 1) {
			return TYPE_PROMO;
		}
		return TYPE_SET;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		int type = getItemViewType(position);
		if (type == TYPE_SET) {
			// Only set positions reach here, so position always indexes mData. Promo views are
			// filled once, in onCreateViewHolder, except for their ad badge.
			final ExerciseSet item = mData.get(position);

			holder.title.setText(item.getTitle());

			// Glide treats an Integer model as an Android resource id.
			Glide.with(mContext)
					.load(Integer.valueOf(item.getImage()))
					.apply(RequestOptions.centerCropTransform())
					.into(holder.image);

			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener must be set before any card is clicked.
					mOnActionListener.onStart(item);
				}
			});

			// The lock and the lighter overlay appear only for a premium set when the user lacks
			// premium.
			holder.lock.setVisibility(item.isPremium() && !mPremium ? View.VISIBLE : View.GONE);
			holder.overlay.setBackgroundResource(
					item.isPremium() && !mPremium ? R.drawable.xml_card_overlay_light : R.drawable.xml_card_overlay);
		} else {
			// A rebound promo card follows a change through setPremium.
			holder.itemView.findViewById(R.id.ad_badge).setVisibility(mPremium ? View.GONE : View.VISIBLE);
		}

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = null;
		switch (type) {
			case TYPE_SET:
				view = inflater.inflate(R.layout.item_exercise_set, parent, false);
				break;
			case TYPE_PROMO:
				// The layout is picked at random for each new promo holder, and a recycled holder
				// keeps its layout.
				boolean useNewDesign = new Random().nextBoolean();

				view = inflater.inflate(useNewDesign ?
						R.layout.item_fitify_promo :
						R.layout.item_fitify_promo_old, parent, false);

				TextView titleTextView = view.findViewById(R.id.title);
				String bannerTitleKey = Utils.getBannerTitle();
				// getIdentifier returns 0 when the key names no string. getString(0) then throws,
				// and so does a non-numeric placeholder, and both cases land in the catch below.
				int bannerTitleResId = mContext.getResources().getIdentifier(bannerTitleKey, "string", mContext.getPackageName());

				try {
					String bannerTitlePlaceholder = Utils.getBannerTitlePlaceholder();
					int placeholderValue = Integer.parseInt(bannerTitlePlaceholder);
					titleTextView.setText(mContext.getString(bannerTitleResId, placeholderValue));
				} catch (Exception e) {
					Timber.d(e);
					// Only allow using fallback strings in English
					if (Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())) {
						int[] fallbackTitles = new int[]{R.string.promo_2, R.string.promo_3, R.string.promo_4};
						// nextInt(3) yields 0 to 2, one of the three fallback titles. Outside
						// English the layout's own title is left unchanged.
						int randomIndex = new Random().nextInt(3);
						titleTextView.setText(fallbackTitles[randomIndex]);
					}
				}

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The banner URL is read at click time. An empty one becomes null, which
						// the listener treats as "open the default store page".
						String bannerUrl = Utils.getBannerUrl();
						boolean bannerAvailable = !bannerUrl.isEmpty();
						mOnActionListener.onPromoClick(!bannerAvailable ? null : bannerUrl);
					}
				});
				view.findViewById(R.id.hide).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mOnActionListener.onPromoHide();
					}
				});
				// This sets the badge's initial state; onBindViewHolder refreshes it on rebind.
				view.findViewById(R.id.ad_badge).setVisibility(mPremium ? View.GONE : View.VISIBLE);
				break;
		}

		return new ViewHolder(view);
	}

	public void setColumns(int cols) {
		mColumns = cols;
	}

	public void setOnActionListener(OnActionListener onActionListener) {
		mOnActionListener = onActionListener;
	}

	/**
	 * This does not notify; the caller must refresh, as ExerciseSetsFragment does with
	 * notifyDataSetChanged.
	 */
	public void setPremium(boolean premium) {
		mPremium = premium;
	}

	/**
	 * This changes getItemCount immediately, so a caller removing the promo must read the count
	 * before calling it.
	 */
	public void setPromoVisible(boolean visible) {
		mPromoVisible = visible;
	}

	/**
	 * title, image, overlay and lock are dereferenced only for set cards; promo binding goes
	 * through itemView.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {

		TextView title;

		ImageView image;

		View overlay;

		ImageView lock;

		ViewHolder(View view) {
			super(view);
			title = view.findViewById(R.id.title);
			image = view.findViewById(R.id.image);
			overlay = view.findViewById(R.id.overlay);
			lock = view.findViewById(R.id.lock);
		}

	}

	/**
	 * Callbacks raised by taps on set cards and on the promo card and its hide control.
	 */
	interface OnActionListener {
		void onStart(ExerciseSet set);

		void onExerciseList(ExerciseSet set);

		void onPromoClick(String url);

		void onPromoHide();
	}

}
