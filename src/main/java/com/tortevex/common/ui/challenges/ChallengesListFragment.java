/*
 * Shows the repository's challenges in a vertical list and sends locked premium challenges to a
 * purchase screen. onCreate gets the repository, preference store and premium helper.
 * onViewCreated loads the challenges, builds the adapter with the current premium state, and sets
 * a click handler that opens either the challenge overview or the purchase screen. onResume turns
 * the stored level counts into percentages and redraws, so it relies on onViewCreated having
 * already set mData and mAdapter. A successful purchase result tells the hosting MainActivity and
 * unlocks the adapter.
 */
package com.tortevex.common.ui.challenges;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortevex.common.R;
import com.tortevex.common.data.Challenge;
import com.tortevex.common.ui.sets.MainActivity;
import com.tortevex.common.util.BasePremiumHelper;
import com.tortevex.common.util.PreferenceUtils;
import com.tortevex.common.util.PremiumHelperFactory;
import com.tortevex.common.util.Utils;
import com.tortevex.data.ExerciseRepository;

import java.util.List;

/**
 * A fragment showing a list of challenges.
 */
public class ChallengesListFragment extends Fragment {

    /**
     * Request code that lets onActivityResult recognise the purchase screen's result.
     */
    private static final int REQUEST_PREMIUM = 10;
    private ExerciseRepository mExerciseRepository;
    private PreferenceUtils mPreferenceUtils;
    private BasePremiumHelper mPremiumHelper;
    private RecyclerView mRecyclerView;
    private ChallengesAdapter mAdapter;
    /**
     * The same list object is handed to the adapter, so progress written into its items is what
     * the rows show.
     */
    private List<Challenge> mData;

    /**
     * Writes a percentage onto each Challenge object from its stored level count, then redraws
     * every row. Integer arithmetic truncates: 7 levels gives 700 / 30 = 23. Multiplying before
     * dividing keeps precision, because dividing first would give 0 for any count below 30.
     */
    private void refreshChallengesProgress() {
        for (Challenge challenge : mData) {
            final int progress = mPreferenceUtils.getChallengeProgress(challenge.id);
            // progress as a percentage of the 30 challenge levels
            challenge.progress = progress * 100 / 30;
        }
        mAdapter.notifyDataSetChanged();
    }

    private void startChallengeActivity(Challenge challenge) {
        // The whole Challenge goes into the intent as an extra, so it must be a type putExtra
        // accepts.
        Intent intent = new Intent(getActivity(), ChallengeOverviewActivity.class);
        intent.putExtra("challenge", challenge);
        startActivity(intent);
    }

    private void startPremiumActivity() {
        // Calling startActivityForResult on the fragment routes the result back to this fragment's
        // onActivityResult.
        startActivityForResult(new Intent(getActivity(), Utils.getPremiumPurchaseActivity()),
                REQUEST_PREMIUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PREMIUM:
                if (Activity.RESULT_OK == resultCode) {
                    ((MainActivity) getActivity()).onPremiumPurchase();
                    // Redraws all rows so each item's shown premium state matches the purchase.
                    mAdapter.setPremium(true);
                    mAdapter.notifyDataSetChanged();
                }
                break;
            default:
                // Other request codes fall through to the default handling.
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mExerciseRepository = ExerciseRepository.getInstance(getContext());
        mPreferenceUtils = new PreferenceUtils(getContext());
        mPremiumHelper = PremiumHelperFactory.getInstance(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_challenges_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from ChallengeOverviewActivity, so new
        // progress appears without reloading the list.
        refreshChallengesProgress();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mData = mExerciseRepository.getChallenges();
        mAdapter = new ChallengesAdapter();
        // The premium state is read once here, and afterwards only the purchase result path
        // updates the adapter.
        mAdapter.setPremium(mPremiumHelper.hasPremium());
        mAdapter.setData(mData);
        mAdapter.setOnActionListener(new ChallengesAdapter.OnActionListener() {
            @Override
            public void onItemClick(Challenge challenge) {
                // Premium is checked at click time, so a challenge that is free, or one opened by
                // a user with premium, goes straight to its overview.
                if (challenge.premium && !mPremiumHelper.hasPremium()) {
                    startPremiumActivity();
                } else {
                    startChallengeActivity(challenge);
                }
            }
        });
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

}
