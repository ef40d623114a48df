/*
 * Reads the serialized challenge from the intent and shows its title and progress in a single text
 * view, closing at once when the extra is absent.
 */
package com.tortevex.common.ui.challenges;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tortevex.common.data.Challenge;

/**
 * Shows the challenge passed in the extra "challenge": its title and progress.
 */
public class ChallengeOverviewActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Challenge challenge = (Challenge) getIntent().getSerializableExtra("challenge");
		if (challenge == null) {
			finish();
			// The return skips setContentView, so nothing is built for an activity that is
			// finishing.
			return;
		}
		setTitle(challenge.title);
		TextView text = new TextView(this);
		text.setText(challenge.progress + " %");
		setContentView(text);
	}
}
