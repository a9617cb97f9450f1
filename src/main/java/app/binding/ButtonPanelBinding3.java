/*
 * Keeps typed references to a panel LinearLayout, two VerticalButtons, a VerticalTextView label
 * and an ImageView, all located under a LinearLayout root. Both inflate overloads funnel into
 * bind, which is also the entry point for a tree inflated elsewhere. bind needs all five IDs
 * present and the root to be a LinearLayout.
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
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

public final class ButtonPanelBinding3 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout panel;

  @NonNull
  public final VerticalButton firstButton;

  @NonNull
  public final VerticalButton secondButton;

  @NonNull
  public final VerticalTextView label;

  @NonNull
  public final ImageView icon;

  private ButtonPanelBinding3(@NonNull LinearLayout rootView, @NonNull LinearLayout panel,
      @NonNull VerticalButton firstButton, @NonNull VerticalButton secondButton,
      @NonNull VerticalTextView label, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.panel = panel;
    this.firstButton = firstButton;
    this.secondButton = secondButton;
    this.label = label;
    this.icon = icon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ButtonPanelBinding3 inflate(@NonNull LayoutInflater inflater) {
    // Convenience form that leaves the root unattached and without layout params derived from a
    // parent.
    return inflate(inflater, null, false);
  }

  public static ButtonPanelBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p5, parent, false);
    // Attachment happens only after inflation, so the root is added as the last child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ButtonPanelBinding3 bind(@NonNull View rootView) {
    int id;
    // Lookups run in the fixed order n, o, p, r, s. The first null breaks out with id still set to
    // that ID, and the IDs after it are not searched.
    missingId: {
      id = R.id.n;
      LinearLayout panel = ViewBindings.findChildViewById(rootView, id);
      if (panel == null) {
        break missingId;
      }

      id = R.id.o;
      VerticalButton firstButton = ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.p;
      VerticalButton secondButton = ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.r;
      VerticalTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.s;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The root cast is done last, so a wrong root type only shows up after all five children
      // have been found.
      return new ButtonPanelBinding3((LinearLayout) rootView, panel, firstButton, secondButton,
          label, icon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
