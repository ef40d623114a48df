/*
 * Hosts PremiumFragment in a single-pane activity and keeps phones in portrait, using the
 * is_tablet resource to tell phones from tablets. Activity results are passed on to the purchase
 * fragment so its billing helper receives them.
 */
package com.tortevex.common.ui.premium;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tortevex.common.R;
import com.tortevex.common.ui.SinglePaneActivity;

public class PremiumActivity extends SinglePaneActivity {

	@Override
	protected Fragment onCreateFragment() {
		return new PremiumFragment();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Stops at the first PremiumFragment found, so one result reaches one fragment.
		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment instanceof PremiumFragment) {
				fragment.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!getResources().getBoolean(R.bool.is_tablet)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

}
