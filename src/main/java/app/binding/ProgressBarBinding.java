/*
 * Binds layout R.layout.z2, whose root is itself a ProgressBar, so the binding has no children to
 * look up. inflate creates the view detached, adds it to the parent when requested, and passes it
 * to bind. bind rejects a null root and stores the same view both as root and as progressBar.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solranor.im.R;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

public final class ProgressBarBinding implements ViewBinding {

  @NonNull
  private final ProgressBar root;

  /**
   * Holds the same object as root.
   */
  @NonNull
  public final ProgressBar progressBar;

  private ProgressBarBinding(@NonNull ProgressBar rootView, @NonNull ProgressBar progressBar) {
    this.root = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return root;
  }

  @NonNull
  public static ProgressBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProgressBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // addView afterwards requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.z2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProgressBarBinding bind(@NonNull View rootView) {
    // With no child lookups, this null check is the only validation that bind performs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both casts throw ClassCastException if the view is not a ProgressBar.
    return new ProgressBarBinding((ProgressBar) rootView, (ProgressBar) rootView);
  }
}
