/*
 * Home grid of exercise sets. onViewCreated loads the sets, builds a spanning grid with spacing,
 * and sets up the adapter with the current premium and promo state. The adapter's callbacks start
 * a set, which premium sets gate behind purchase, open a promo link, or hide the promo. The
 * purchase screen is started for REQUEST_PREMIUM, and a RESULT_OK reply unlocks the cards. Every
 * onResume also runs the ads-consent flow, whose callback can open the purchase screen.
 */
package com.tortevex.common.ui.sets;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortevex.common.R;
import com.tortevex.common.data.ExerciseSet;
import com.tortevex.common.data.IExerciseRepository;
import com.tortevex.common.ui.exercises.ExerciseListActivity;
import com.tortevex.common.ui.time.TimePickerActivity;
import com.tortevex.common.util.AdsConsentManagerAsyncWrapper;
import com.tortevex.common.util.BasePremiumHelper;
import com.tortevex.common.util.PreferenceUtils;
import com.tortevex.common.util.PremiumHelperFactory;
import com.tortevex.common.util.Utils;
import com.tortevex.data.ExerciseRepository;

import java.util.List;

import kotlin.Unit;

public class ExerciseSetsFragment extends Fragment implements ExerciseSetsAdapter.OnActionListener {

	private static final int REQUEST_PREMIUM = 10;

	ExerciseSetsAdapter mAdapter;

	IExerciseRepository mExerciseRepository;

	BasePremiumHelper mPremiumHelper;

	PreferenceUtils mPreferenceUtils;

	AdsConsentManagerAsyncWrapper adsConsentManagerAsyncWrapper;

	RecyclerView mRecyclerView;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_PREMIUM:
				// Any other result for this request is ignored. PremiumFragment replies with
				// RESULT_OK once premium becomes active.
				if (Activity.RESULT_OK == resultCode) {
					((MainActivity) getActivity()).onPremiumPurchase();
					mAdapter.setPremium(true);
					// This is a full refresh because every locked card and the promo badge depend
					// on the premium flag.
					mAdapter.notifyDataSetChanged();
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mExerciseRepository = ExerciseRepository.getInstance(getContext());
		mPremiumHelper = PremiumHelperFactory.getInstance(getContext());
		mPreferenceUtils = new PreferenceUtils(getContext());
		adsConsentManagerAsyncWrapper = AdsConsentManagerAsyncWrapper.INSTANCE;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_exercise_sets, container, false);
	}

	@Override
	public void onExerciseList(ExerciseSet set) {
		Intent i = new Intent(getActivity(), ExerciseListActivity.class);
		// This key string matches ExerciseListFragment.ARG_EXERCISE_SET.
		i.putExtra("exercise_set", set);
		startActivity(i);
	}

	@Override
	public void onPromoClick(String url) {
		// URL-encoded referrer parameters, used only by the web fallback for the GMS build.
		String utmParams = "utm_source%3Dfitifyapps%26utm_medium%3D" + getString(R.string.app_codename)
				+ "%26utm_campaign%3Dhome";
		// A null URL comes from the adapter when no banner URL is configured.
		if (url == null) {
			// default app url
			try {
				// The build type picks the store. If no app handles the market: scheme,
				// startActivity throws and the catch opens a web page instead.
				if (Utils.isGmsBuild()) {
					openUri("market://details?id=com.fitifyworkouts.bodyweight.workoutapp");
				} else {
					openUri("market://details?id=com.fitifyworkouts.bodyweight.workoutapp.huawei");
				}

			} catch (Exception e) {
				if (Utils.isGmsBuild()) {
					openUri(
							"https://play.google.com/store/apps/details?id=com.fitifyworkouts.bodyweight.workoutapp&referrer="
									+ utmParams);
				} else {
					openUri("https://appgallery.huawei.com/#/app/C" + getString(R.string.huawei_workouts_app_id));
				}
			}
		} else {
			openUri(url);
		}
	}

	@Override
	public void onPromoHide() {
		// Only premium users can dismiss the promo for good; others are sent to the purchase
		// screen.
		if (mPremiumHelper.hasPremium()) {
			mPreferenceUtils.hidePromo();
			// The count is read before the flag is cleared, so itemCount - 1 is the promo's
			// position. For example, 4 items means position 3 is removed.
			int itemCount = mAdapter.getItemCount();
			mAdapter.setPromoVisible(false);
			// the promo was the last item
			mAdapter.notifyItemRemoved(itemCount - 1);
		} else {
			startPremiumActivity();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The callback may run after the fragment has left the foreground. isResumed keeps it from
		// opening an activity then, and Unit.INSTANCE satisfies the Kotlin function type.
		adsConsentManagerAsyncWrapper.handleUsersConsent(requireActivity(), () -> {
			if (isResumed()) {
				startPremiumActivity();
			}
			return Unit.INSTANCE;
		});
	}

	@Override
	public void onStart(ExerciseSet set) {
		// Free sets, and any set for a premium user, go to the time picker carrying the set.
		if (set.isPremium() && !mPremiumHelper.hasPremium()) {
			startPremiumActivity();
		} else {
			Intent i = new Intent(getActivity(), TimePickerActivity.class);
			i.putExtra("exercise_set", set);
			startActivity(i);
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		final List<ExerciseSet> sets = mExerciseRepository.getSets();

		mRecyclerView = view.findViewById(R.id.recycler_view);

		int cols = getResources().getInteger(R.integer.sets_cols);
		int spacing = getResources().getDimensionPixelSize(R.dimen.sets_spacing);
		int itemHeight = getResources().getDimensionPixelSize(R.dimen.sets_item_height);

		SpanningGridLayoutManager layoutManager = new SpanningGridLayoutManager(getContext(), cols, spacing,
				itemHeight);

		// With 2 columns and 3 sets, set 0 fills the first row and sets 1 and 2 share the second.
		// A visible promo at position 3 keeps span 1.
		if (cols == 2 && sets.size() == 3) {
			// promote first element to full-width
			layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					if (position == 0) return 2;
					return 1;
				}
			});
		}

		mRecyclerView.setLayoutManager(layoutManager);

		// The decoration receives the same column count, spacing and layout manager as the grid,
		// so its gaps line up with the spans.
		final RecyclerView.ItemDecoration itemDecoration = new GridSpacingItemDecoration(cols, spacing, layoutManager);
		mRecyclerView.addItemDecoration(itemDecoration);

		mAdapter = new ExerciseSetsAdapter(getContext(), sets);
		mAdapter.setOnActionListener(this);
		// The flags are set before setAdapter, so the first layout already uses them without a
		// notify.
		mAdapter.setPremium(mPremiumHelper.hasPremium());
		mAdapter.setPromoVisible(mPreferenceUtils.isPromoVisible());
		mAdapter.setColumns(cols);
		mRecyclerView.setAdapter(mAdapter);

	}

	public void setPremium(boolean premium) {
		// mAdapter is null until onViewCreated runs, and that method reads the premium state from
		// the helper itself.
		if (mAdapter != null) {
			mAdapter.setPremium(premium);
			mAdapter.notifyDataSetChanged();
		}
	}

	private void openUri(String uri) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
	}

	private void startPremiumActivity() {
		// The purchase activity class comes from Utils, and its result returns to onActivityResult
		// under REQUEST_PREMIUM.
		startActivityForResult(new Intent(getActivity(), Utils.getPremiumPurchaseActivity()), REQUEST_PREMIUM);
	}

}
