/*
 * Binds a LinearLayout root holding two required VerticalTextViews with the IDs a and Z3.
 * innerLayout is not looked up: it is the root itself cast to LinearLayout, so innerLayout and
 * getRoot() refer to the same object. Both inflate overloads delegate to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TwoVerticalTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerticalTextView firstText;

  @NonNull
  public final LinearLayout innerLayout;

  @NonNull
  public final VerticalTextView secondText;

  private TwoVerticalTextBinding(@NonNull LinearLayout rootView,
      @NonNull VerticalTextView firstText, @NonNull LinearLayout innerLayout,
      @NonNull VerticalTextView secondText) {
    this.rootView = rootView;
    this.firstText = firstText;
    this.innerLayout = innerLayout;
    this.secondText = secondText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoVerticalTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoVerticalTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoVerticalTextBinding bind(@NonNull View rootView) {
    // A missing required child breaks out to the error below.
    int id;
    missingId: {
      // The checks run a, then Z3. If a is absent, the error names a and Z3 is never searched.
      id = R.id.a;
      VerticalTextView firstText = ViewBindings.findChildViewById(rootView, id);
      if (firstText == null) {
        break missingId;
      }

      // Because innerLayout is the root itself, it can never be reported as missing. A root that
      // is not a LinearLayout throws ClassCastException here, after a is found and before Z3 is
      // checked.
      LinearLayout innerLayout = (LinearLayout) rootView;

      id = R.id.Z3;
      VerticalTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as innerLayout.
      return new TwoVerticalTextBinding((LinearLayout) rootView, firstText, innerLayout,
          secondText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
