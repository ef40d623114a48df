/*
 * Binds the view_workout_exercise_page layout, which holds title, position, round and count
 * TextViews, an info ImageView, and two included sections for video and warmup. Two containers,
 * exerciseInfoContainer and exerciseTitleContainer, are optional and may be null, and every other
 * view is required. The inflate overloads end in bind, which looks views up in field order and
 * binds each include through its own binding class. bind throws a NullPointerException naming the
 * first required view it cannot find. Callers must null-check the two optional fields before using
 * them.
 */
package com.tortevex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortevex.core.R;

public final class ViewWorkoutExercisePageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Null when bind finds no view with this id under the root.
   */
  @Nullable
  public final FrameLayout exerciseInfoContainer;

  @NonNull
  public final LinearLayout exercisePositionContainer;

  /**
   * Like exerciseInfoContainer, this is null if the root has no child with this id.
   */
  @Nullable
  public final ConstraintLayout exerciseTitleContainer;

  @NonNull
  public final ImageView imgInfo;

  /**
   * Nested binding for the included video section, built by
   * IncludeWorkoutExercisePageVideoBinding.bind.
   */
  @NonNull
  public final IncludeWorkoutExercisePageVideoBinding pageVideo;

  @NonNull
  public final TextView txtCount;

  @NonNull
  public final TextView txtPosition;

  @NonNull
  public final TextView txtRound;

  @NonNull
  public final TextView txtTitle;

  /**
   * Nested binding for the included warmup section; its own views are reached through this object.
   */
  @NonNull
  public final IncludeWorkoutPlayerWarmupIndicatorBinding warmup;

  private ViewWorkoutExercisePageBinding(@NonNull FrameLayout rootView,
      @Nullable FrameLayout exerciseInfoContainer,
      @NonNull LinearLayout exercisePositionContainer,
      @Nullable ConstraintLayout exerciseTitleContainer, @NonNull ImageView imgInfo,
      @NonNull IncludeWorkoutExercisePageVideoBinding pageVideo, @NonNull TextView txtCount,
      @NonNull TextView txtPosition, @NonNull TextView txtRound, @NonNull TextView txtTitle,
      @NonNull IncludeWorkoutPlayerWarmupIndicatorBinding warmup) {
    this.rootView = rootView;
    this.exerciseInfoContainer = exerciseInfoContainer;
    this.exercisePositionContainer = exercisePositionContainer;
    this.exerciseTitleContainer = exerciseTitleContainer;
    this.imgInfo = imgInfo;
    this.pageVideo = pageVideo;
    this.txtCount = txtCount;
    this.txtPosition = txtPosition;
    this.txtRound = txtRound;
    this.txtTitle = txtTitle;
    this.warmup = warmup;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWorkoutExercisePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWorkoutExercisePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent only gives layout params, and addView below attaches the
    // view once. That call throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.view_workout_exercise_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWorkoutExercisePageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing required view.
    int id;
    missingId: {
      // Not present in every layout variant, so it may be null.
      FrameLayout exerciseInfoContainer = ViewBindings.findChildViewById(rootView, R.id.exerciseInfoContainer);

      // The optional lookups use the id constant directly and leave id untouched. So a missing
      // optional view never reaches the throw, and id only ever holds a required id.
      id = R.id.exercisePositionContainer;
      LinearLayout exercisePositionContainer = ViewBindings.findChildViewById(rootView, id);
      if (exercisePositionContainer == null) {
        break missingId;
      }

      // Not present in every layout variant, so it may be null.
      ConstraintLayout exerciseTitleContainer = ViewBindings.findChildViewById(rootView, R.id.exerciseTitleContainer);

      id = R.id.imgInfo;
      ImageView imgInfo = ViewBindings.findChildViewById(rootView, id);
      if (imgInfo == null) {
        break missingId;
      }

      id = R.id.pageVideo;
      View pageVideo = ViewBindings.findChildViewById(rootView, id);
      if (pageVideo == null) {
        break missingId;
      }
      // A missing view inside the included video section is reported by that binding's own bind,
      // not by this method's message.
      IncludeWorkoutExercisePageVideoBinding binding_pageVideo = IncludeWorkoutExercisePageVideoBinding.bind(pageVideo);

      id = R.id.txtCount;
      TextView txtCount = ViewBindings.findChildViewById(rootView, id);
      if (txtCount == null) {
        break missingId;
      }

      id = R.id.txtPosition;
      TextView txtPosition = ViewBindings.findChildViewById(rootView, id);
      if (txtPosition == null) {
        break missingId;
      }

      id = R.id.txtRound;
      TextView txtRound = ViewBindings.findChildViewById(rootView, id);
      if (txtRound == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.warmup;
      View warmup = ViewBindings.findChildViewById(rootView, id);
      if (warmup == null) {
        break missingId;
      }
      // The warmup include is handled the same way and is the last required lookup, so it is named
      // only when all other required views exist.
      IncludeWorkoutPlayerWarmupIndicatorBinding binding_warmup = IncludeWorkoutPlayerWarmupIndicatorBinding.bind(warmup);

      // The FrameLayout cast throws ClassCastException on any other root type.
      return new ViewWorkoutExercisePageBinding((FrameLayout) rootView, exerciseInfoContainer,
          exercisePositionContainer, exerciseTitleContainer, imgInfo, binding_pageVideo, txtCount,
          txtPosition, txtRound, txtTitle, binding_warmup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
