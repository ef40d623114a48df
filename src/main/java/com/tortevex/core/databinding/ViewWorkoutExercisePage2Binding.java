/*
 * Binds the view_workout_exercise_page2 layout: a FrameLayout root with a ShapeableImageView and
 * an included video section. The included section is bound through
 * IncludeWorkoutExercisePageVideoBinding.bind, so this binding nests that one instead of exposing
 * its views directly. Both inflate overloads lead into bind.
 */
package com.tortevex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortevex.core.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ViewWorkoutExercisePage2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ShapeableImageView imgCustomExercise;

  @NonNull
  public final IncludeWorkoutExercisePageVideoBinding pageVideo;

  private ViewWorkoutExercisePage2Binding(@NonNull FrameLayout rootView,
      @NonNull ShapeableImageView imgCustomExercise,
      @NonNull IncludeWorkoutExercisePageVideoBinding pageVideo) {
    this.rootView = rootView;
    this.imgCustomExercise = imgCustomExercise;
    this.pageVideo = pageVideo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWorkoutExercisePage2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWorkoutExercisePage2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below, so the parent only contributes layout params during
    // inflation. A true flag with a null parent throws in addView.
    View root = inflater.inflate(R.layout.view_workout_exercise_page2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWorkoutExercisePage2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.imgCustomExercise;
      ShapeableImageView imgCustomExercise = ViewBindings.findChildViewById(rootView, id);
      if (imgCustomExercise == null) {
        break missingId;
      }

      id = R.id.pageVideo;
      // The include is found as a plain View because its typed views are resolved by the nested
      // binding on the next line.
      View pageVideo = ViewBindings.findChildViewById(rootView, id);
      if (pageVideo == null) {
        break missingId;
      }
      // If a view inside the include is missing, the failure comes from the nested bind, not from
      // the missingId path of this method.
      IncludeWorkoutExercisePageVideoBinding binding_pageVideo = IncludeWorkoutExercisePageVideoBinding.bind(pageVideo);

      // The root must be a FrameLayout or the cast throws ClassCastException.
      return new ViewWorkoutExercisePage2Binding((FrameLayout) rootView, imgCustomExercise,
          binding_pageVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
