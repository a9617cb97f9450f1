/*
 * Looks up a BorderImageView and three VerticalTextView labels inside a RelativeLayout-rooted
 * layout and keeps typed references to them. Callers either inflate the layout, optionally
 * attaching it to a parent, or call bind on views that are already inflated. Both paths end in
 * bind, which checks each ID in a fixed order and fails on the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalTextView;

public final class BorderImageBinding3 implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BorderImageView image;

  @NonNull
  public final VerticalTextView firstLabel;

  @NonNull
  public final VerticalTextView secondLabel;

  @NonNull
  public final VerticalTextView thirdLabel;

  private BorderImageBinding3(@NonNull RelativeLayout rootView, @NonNull BorderImageView image,
      @NonNull VerticalTextView firstLabel, @NonNull VerticalTextView secondLabel,
      @NonNull VerticalTextView thirdLabel) {
    this.rootView = rootView;
    this.image = image;
    this.firstLabel = firstLabel;
    this.secondLabel = secondLabel;
    this.thirdLabel = thirdLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static BorderImageBinding3 inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  public static BorderImageBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false and applied by hand below, so parent only
    // supplies layout params here; a null parent with attachToParent true ends in a
    // NullPointerException.
    View root = inflater.inflate(R.layout.Q, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static BorderImageBinding3 bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.F;
      BorderImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.qc;
      VerticalTextView firstLabel = ViewBindings.findChildViewById(rootView, id);
      if (firstLabel == null) {
        break missingId;
      }

      id = R.id.Ic;
      VerticalTextView secondLabel = ViewBindings.findChildViewById(rootView, id);
      if (secondLabel == null) {
        break missingId;
      }

      id = R.id.Sc;
      VerticalTextView thirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (thirdLabel == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; any other root type raises
      // ClassCastException even after all four children are found.
      return new BorderImageBinding3((RelativeLayout) rootView, image, firstLabel, secondLabel,
          thirdLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
