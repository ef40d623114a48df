/*
 * A dialog that presents one exercise handed in through newInstance as a parcelable argument.
 * onCreate reads it back, onCreateView inflates a title-less layout, onStart sizes the window, and
 * onViewCreated fills the title, the video or thumbnail, and a comma-joined line of labels.
 * Showing and closing both use state-loss variants, so neither throws once the host has saved its
 * state.
 */
package com.tortevex.common.ui.exercises;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.tortevex.common.R;
import com.tortevex.common.data.Exercise;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one exercise: its name, its looping video (or the thumbnail when it has none), and its
 * categories and position.
 */
public class ExerciseDetailDialogFragment extends DialogFragment {

    private static final String ARG_EXERCISE = "exercise";

    private Exercise mExercise;

    /**
     * Callers must create the dialog here, because onCreate reads the exercise only from the
     * arguments and requireArguments throws when there are none.
     */
    public static ExerciseDetailDialogFragment newInstance(Exercise exercise) {
        ExerciseDetailDialogFragment fragment = new ExerciseDetailDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_EXERCISE, exercise);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from the arguments, which also survive fragment recreation.
        mExercise = requireArguments().getParcelable(ARG_EXERCISE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The feature must be requested before content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.fragment_exercise_detail, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is 95% of the shorter screen side.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example, a 1080 by 2340 screen gives 0.95 × 1080 = 1026 px, in portrait and
        // landscape alike.
        int width = (int) (0.95f * Math.min(metrics.widthPixels, metrics.heightPixels));
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title)).setText(mExercise.getTitle(getContext()));

        VideoView videoView = view.findViewById(R.id.video);
        ImageView thumbnail = view.findViewById(R.id.thumbnail);
        // A video id of 0 means there is no video, so exactly one of the two views stays visible.
        if (mExercise.getVideo() != 0) {
            thumbnail.setVisibility(View.GONE);
            // The URI names the raw resource by this package and its numeric id.
            videoView.setVideoURI(Uri.parse("android.resource://" + getContext().getPackageName() + "/" + mExercise.getVideo()));
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Looping is set here because the MediaPlayer only exists once the video is
                    // prepared.
                    mp.setLooping(true);
                }
            });
            videoView.start();
        } else {
            videoView.setVisibility(View.GONE);
            thumbnail.setImageResource(mExercise.getThumbnail());
        }

        // Categories and position are string resources; 0 means none.
        List<String> texts = new ArrayList<>();
        // Two non-zero ids give their texts as "first, second"; if all three are 0, the text is
        // empty.
        for (int res : new int[]{mExercise.getCategoryPrimary(), mExercise.getCategorySecondary(), mExercise.getPose()}) {
            if (res != 0) {
                texts.add(getString(res));
            }
        }
        ((TextView) view.findViewById(R.id.text)).setText(TextUtils.join(", ", texts));

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes even after state was saved, at the cost of that dismissal not being
                // recorded.
                dismissAllowingStateLoss();
            }
        });
    }

    /**
     * Mirrors show() but commits allowing state loss, so the dialog may be missing after the
     * activity is recreated.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
