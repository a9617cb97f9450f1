/*
 * Binds a layout rooted in a LinearLayout that holds two ImageViews and three VerticalTextView
 * labels. inflate creates the tree and passes its root to bind. bind looks up the five ids in
 * order and returns a binding only when each one is found, so the public fields are never null on
 * a returned instance. Otherwise it throws naming the first id that failed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public final class VerticalLabelBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView firstIcon;

  @NonNull
  public final ImageView secondIcon;

  @NonNull
  public final VerticalTextView firstLabel;

  @NonNull
  public final VerticalTextView secondLabel;

  @NonNull
  public final VerticalTextView thirdLabel;

  private VerticalLabelBinding2(@NonNull LinearLayout rootView, @NonNull ImageView firstIcon,
      @NonNull ImageView secondIcon, @NonNull VerticalTextView firstLabel,
      @NonNull VerticalTextView secondLabel, @NonNull VerticalTextView thirdLabel) {
    this.rootView = rootView;
    this.firstIcon = firstIcon;
    this.secondIcon = secondIcon;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalLabelBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent calls addView on parent, so parent must then be non-null; the inflater
   * is told never to attach, so the root it returns can go straight to bind.
   */
  @NonNull
  public static VerticalLabelBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.P, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalLabelBinding2 bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Order is o4, u4, oc, yc, Dc: with both icons present but oc missing, the message names oc,
    // and yc and Dc are never searched.
    missingId: {
      id = R.id.o4;
      ImageView firstIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstIcon == null) {
        break missingId;
      }

      id = R.id.u4;
      ImageView secondIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondIcon == null) {
        break missingId;
      }

      id = R.id.oc;
      VerticalTextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.yc;
      VerticalTextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.Dc;
      VerticalTextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new VerticalLabelBinding2((LinearLayout) rootView, firstIcon, secondIcon, firstLabel,
          secondLabel, thirdLabel);
    }
    // The exception is a NullPointerException whose message is the fixed prefix followed by the
    // id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
