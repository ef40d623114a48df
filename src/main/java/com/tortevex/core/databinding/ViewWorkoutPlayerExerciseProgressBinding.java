/*
 * Binds the view_workout_player_exercise_progress layout: a LinearLayout root holding a material
 * CircularProgressIndicator and a TextView. The one-argument inflate calls the three-argument one
 * with no parent. That overload inflates, optionally attaches and hands the root to bind. bind
 * requires both children and throws a NullPointerException with the resource name of the first
 * missing one. It only wires up references and sets no progress value or text.
 */
package com.tortevex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortevex.core.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ViewWorkoutPlayerExerciseProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final TextView txtExerciseProgress;

  private ViewWorkoutPlayerExerciseProgressBinding(@NonNull LinearLayout rootView,
      @NonNull CircularProgressIndicator progress, @NonNull TextView txtExerciseProgress) {
    this.rootView = rootView;
    this.progress = progress;
    this.txtExerciseProgress = txtExerciseProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWorkoutPlayerExerciseProgressBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWorkoutPlayerExerciseProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachToRoot stays false so the addView below
    // is the single attach. With attachToParent true and a null parent, addView throws.
    View root = inflater.inflate(R.layout.view_workout_player_exercise_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWorkoutPlayerExerciseProgressBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // progress is looked up before txtExerciseProgress, so it is the one named when both are
      // absent.
      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.txtExerciseProgress;
      TextView txtExerciseProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtExerciseProgress == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ViewWorkoutPlayerExerciseProgressBinding((LinearLayout) rootView, progress,
          txtExerciseProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
