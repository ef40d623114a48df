/*
 * Purchase screen for premium access. onCreate registers the fragment as a premium listener on the
 * application, and onDestroy removes it. The button shows the price once it is known, either at
 * view creation or later through onPriceLoaded. A tap starts the billing flow. When premium
 * becomes active, the fragment thanks the user, then either notifies MainActivity or finishes its
 * host with RESULT_OK. The feature section shown depends on what the repository holds.
 */
package com.tortevex.common.ui.premium;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tortevex.common.FitifyApplication;
import com.tortevex.common.R;
import com.tortevex.common.data.ExerciseSet;
import com.tortevex.common.ui.sets.MainActivity;
import com.tortevex.common.util.BasePremiumHelper;
import com.tortevex.common.util.PremiumHelperFactory;
import com.tortevex.data.ExerciseRepository;

import java.util.List;

public class PremiumFragment extends Fragment implements BasePremiumHelper.PremiumHelperListener {

	private BasePremiumHelper mPremiumHelper;
	private FitifyApplication mApplication;
	private ExerciseRepository mExerciseRepository;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach the helper only after onCreate has assigned mPremiumHelper.
		mPremiumHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (FitifyApplication) requireContext().getApplicationContext();

		mPremiumHelper = PremiumHelperFactory.getInstance(getContext());
		mExerciseRepository = ExerciseRepository.getInstance(getContext());
		// Paired with the removal in onDestroy, so the application never keeps a listener for a
		// destroyed fragment.
		mApplication.addPremiumListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_premium, container, false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mApplication.removePremiumListener(this);
	}

	@Override
	public void onPremiumActive(boolean active) {
		Activity activity = getActivity();
		// A false value or a detached fragment is ignored, so only a newly active premium closes
		// the screen.
		if (activity != null && active) {
			Toast.makeText(activity, R.string.premium_thank, Toast.LENGTH_SHORT).show();
			if (activity instanceof MainActivity) {
				((MainActivity) activity).onPremiumPurchase();
			} else {
				// RESULT_OK is the value ExerciseSetsFragment checks for its premium request code.
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}

		}
	}

	@Override
	public void onPriceLoaded(String price) {
		// This may arrive before the view exists; updatePurchaseButton handles that case.
		updatePurchaseButton(price);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Button button = (Button) view.findViewById(R.id.btnGetPremium);
		ImageView closeButton = (ImageView) view.findViewById(R.id.imgClose);

		button.setOnClickListener(v -> {
			// The billing flow can only start once product details have loaded.
			if (mPremiumHelper.hasProductDetails()) {
				mPremiumHelper.launchBillingFlow(requireActivity());
			} else {
				Toast.makeText(getContext(), "Cannot load purchase details, please try again later", Toast.LENGTH_SHORT)
						.show();
			}
		});

		closeButton.setOnClickListener(v -> {
			requireActivity().finish();
		});

		View featureUnlockContainer = view.findViewById(R.id.featureUnlockContainer);
		View featureChallengesContainer = view.findViewById(R.id.featureChallengesContainer);

		List<ExerciseSet> sets = mExerciseRepository.getSets();
		// Premium sets take priority over challenges. When neither applies, both sections are
		// hidden.
		if (hasPremiumSets(sets)) {
			featureUnlockContainer.setVisibility(View.VISIBLE);
			featureChallengesContainer.setVisibility(View.GONE);
		} else if (mExerciseRepository.hasChallenges()) {
			featureUnlockContainer.setVisibility(View.GONE);
			featureChallengesContainer.setVisibility(View.VISIBLE);
		} else {
			featureUnlockContainer.setVisibility(View.GONE);
			featureChallengesContainer.setVisibility(View.GONE);
		}

		// A null price means it has not loaded yet, and onPriceLoaded will fill it in later.
		String price = mPremiumHelper.getPrice();
		if (price != null) {
			updatePurchaseButton(price);
		}
	}

	/**
	 * Returns true at the first premium set; an empty list gives false.
	 */
	private boolean hasPremiumSets(List<ExerciseSet> sets) {
		for (ExerciseSet set : sets) {
			if (set.isPremium()) return true;
		}
		return false;
	}

	private void updatePurchaseButton(String price) {
		View view = getView();
		if (view != null) {
			Button button = (Button) view.findViewById(R.id.btnGetPremium);
			// The text is rebuilt from the resource on every call, so repeated prices replace each
			// other rather than pile up. For example, with price "$4.99" the text becomes the
			// go-premium label followed by " ($4.99)".
			button.setText(getString(R.string.action_go_premium) + " (" + price + ")");

		}
	}

}
