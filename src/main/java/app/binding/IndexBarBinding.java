/*
 * Binds a layout whose only view is its HorizontalIndexBar root, so no child lookups take place
 * and bind cannot fail on a missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solranor.im.R;
import com.solranor.im.components.HorizontalIndexBar;

public final class IndexBarBinding implements ViewBinding {
  @NonNull
  private final HorizontalIndexBar rootView;

  /**
   * Holds the same object as rootView, since the bar is the whole layout.
   */
  @NonNull
  public final HorizontalIndexBar indexBar;

  private IndexBarBinding(@NonNull HorizontalIndexBar rootView,
      @NonNull HorizontalIndexBar indexBar) {
    this.rootView = rootView;
    this.indexBar = indexBar;
  }

  @Override
  @NonNull
  public HorizontalIndexBar getRoot() {
    return rootView;
  }

  @NonNull
  public static IndexBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndexBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndexBarBinding bind(@NonNull View rootView) {
    // An explicit null check is needed because, with no child lookup, the first use of rootView is
    // the cast, and a cast lets null through.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the view is not a HorizontalIndexBar.
    HorizontalIndexBar indexBar = (HorizontalIndexBar) rootView;

    return new IndexBarBinding((HorizontalIndexBar) rootView, indexBar);
  }
}
