/*
 * Binds the view_rating_dialog_core layout, exposing a title and a message TextView plus a yes and
 * a no option. Each option is made of a LinearLayout item, an ImageView button and a TextView
 * label. The no-argument inflate delegates to the three-argument one, which inflates, optionally
 * attaches and then calls bind. bind can also be used on a root inflated elsewhere. All eight
 * children are required, and the returned object only holds references to them.
 */
package com.tortevex.core.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tortevex.core.R;

public final class ViewRatingDialogCoreBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView btnRatingNo;

  @NonNull
  public final ImageView btnRatingYes;

  @NonNull
  public final LinearLayout itemNo;

  @NonNull
  public final LinearLayout itemYes;

  @NonNull
  public final TextView txtMessage;

  @NonNull
  public final TextView txtRatingNo;

  @NonNull
  public final TextView txtRatingYes;

  @NonNull
  public final TextView txtTitle;

  private ViewRatingDialogCoreBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnRatingNo,
      @NonNull ImageView btnRatingYes, @NonNull LinearLayout itemNo,
      @NonNull LinearLayout itemYes, @NonNull TextView txtMessage, @NonNull TextView txtRatingNo,
      @NonNull TextView txtRatingYes, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnRatingNo = btnRatingNo;
    this.btnRatingYes = btnRatingYes;
    this.itemNo = itemNo;
    this.itemYes = itemYes;
    this.txtMessage = txtMessage;
    this.txtRatingNo = txtRatingNo;
    this.txtRatingYes = txtRatingYes;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRatingDialogCoreBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the inflated root gets no layout params from a parent and is
    // returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRatingDialogCoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the view is added at most once, by the addView below. If
    // attachToParent is true while parent is null, the call fails in addView.
    View root = inflater.inflate(R.layout.view_rating_dialog_core, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRatingDialogCoreBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this fixed order, and id is overwritten before each one, so the exception
      // names the first missing view. For example, if both itemNo and txtTitle are absent, the
      // message names itemNo.
      id = R.id.btnRatingNo;
      ImageView btnRatingNo = ViewBindings.findChildViewById(rootView, id);
      if (btnRatingNo == null) {
        break missingId;
      }

      id = R.id.btnRatingYes;
      ImageView btnRatingYes = ViewBindings.findChildViewById(rootView, id);
      if (btnRatingYes == null) {
        break missingId;
      }

      id = R.id.itemNo;
      LinearLayout itemNo = ViewBindings.findChildViewById(rootView, id);
      if (itemNo == null) {
        break missingId;
      }

      id = R.id.itemYes;
      LinearLayout itemYes = ViewBindings.findChildViewById(rootView, id);
      if (itemYes == null) {
        break missingId;
      }

      id = R.id.txtMessage;
      TextView txtMessage = ViewBindings.findChildViewById(rootView, id);
      if (txtMessage == null) {
        break missingId;
      }

      id = R.id.txtRatingNo;
      TextView txtRatingNo = ViewBindings.findChildViewById(rootView, id);
      if (txtRatingNo == null) {
        break missingId;
      }

      id = R.id.txtRatingYes;
      TextView txtRatingYes = ViewBindings.findChildViewById(rootView, id);
      if (txtRatingYes == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; a different root type throws
      // ClassCastException.
      return new ViewRatingDialogCoreBinding((LinearLayout) rootView, btnRatingNo, btnRatingYes,
          itemNo, itemYes, txtMessage, txtRatingNo, txtRatingYes, txtTitle);
    }
    // getResourceName turns the numeric id into its full resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
