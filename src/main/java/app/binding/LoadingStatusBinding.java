/*
 * Binds a LinearLayout-rooted layout holding a SpinKitView spinner and a TextView. inflate creates
 * the tree and passes it to bind. bind checks the spinner first and then the text view. The first
 * one not found stops the lookup, and its id name goes into a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;
import com.solranor.im.R;

public final class LoadingStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final SpinKitView spinner;

  @NonNull
  public final TextView statusText;

  private LoadingStatusBinding(@NonNull LinearLayout root, @NonNull SpinKitView spinner,
      @NonNull TextView statusText) {
    this.root = root;
    this.spinner = spinner;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static LoadingStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind gets the inflated LinearLayout, not the parent; the parent, if
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.H5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingStatusBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // id keeps the value of the last lookup tried. Example: if the spinner is found but the text
    // view is absent, the break leaves id at R.id.Od, and that name appears in the message.
    missingId: {
      id = R.id.k9;
      SpinKitView spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.Od;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new LoadingStatusBinding((LinearLayout) rootView, spinner, statusText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
