/*
 * Binds a layout whose root is itself a PlatformStagger, so no child lookups are made. bind checks
 * for null, casts the root and stores it in two fields, which therefore refer to one object. The
 * inflate overloads create the root and then call bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solranor.im.R;
import com.solranor.im.components.PlatformStagger;

public final class StaggerBinding implements ViewBinding {
  @NonNull
  private final PlatformStagger rootView;

  @NonNull
  public final PlatformStagger staggerView;

  private StaggerBinding(@NonNull PlatformStagger rootView, @NonNull PlatformStagger staggerView) {
    this.rootView = rootView;
    this.staggerView = staggerView;
  }

  @Override
  @NonNull
  public PlatformStagger getRoot() {
    return rootView;
  }

  @NonNull
  public static StaggerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StaggerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.N4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StaggerBinding bind(@NonNull View rootView) {
    // The NonNull annotation is not enforced at run time, so this check gives a null argument a
    // named exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException when the root is not a PlatformStagger; staggerView and rootView
    // end up as one and the same view.
    PlatformStagger staggerView = (PlatformStagger) rootView;
    return new StaggerBinding((PlatformStagger) rootView, staggerView);
  }
}
