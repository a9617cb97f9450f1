/*
 * Binds a RelativeLayout-rooted view containing a SpinKitView spinner and a VerticalTextView
 * label. inflate creates the view detached, attaches it when asked, and passes it to bind. bind
 * resolves the spinner, then the label, and fails fast on the first one not found.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.github.ybq.android.spinkit.SpinKitView;
import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoadingViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final VerticalTextView label;

  private LoadingViewBinding(@NonNull RelativeLayout root, @NonNull SpinKitView spinKit,
      @NonNull VerticalTextView label) {
    this.root = root;
    this.spinKit = spinKit;
    this.label = label;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.y0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.W6;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      id = R.id.kd;
      VerticalTextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new LoadingViewBinding((RelativeLayout) rootView, spinKit, label);
    }
    // Built from whichever of W6 or kd was last assigned to id, which is the lookup that failed;
    // the root cast at the return runs only after both lookups succeed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
