/*
 * Binds a RelativeLayout-rooted item that contains a SpinKitView spinner and a VerticalTextView,
 * both required. inflate builds the tree and forwards it to bind, which resolves the two views in
 * order and wraps them with the root.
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

import com.github.ybq.android.spinkit.SpinKitView;
import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public final class LoadingItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final SpinKitView spinner;

  @NonNull
  public final VerticalTextView verticalText;

  private LoadingItemBinding(@NonNull RelativeLayout root, @NonNull SpinKitView spinner,
      @NonNull VerticalTextView verticalText) {
    this.root = root;
    this.spinner = spinner;
    this.verticalText = verticalText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static LoadingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false means attaching happens only in the explicit addView step. That step requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.x0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingItemBinding bind(@NonNull View rootView) {
    int id;
    // The spinner is checked before the text. Whichever lookup fails first leaves its id in place
    // for the error message built after the block.
    missingId: {
      id = R.id.W6;
      SpinKitView spinner = ViewBindings.findChildViewById(rootView, id);
      if (spinner == null) {
        break missingId;
      }

      id = R.id.kd;
      VerticalTextView verticalText = ViewBindings.findChildViewById(rootView, id);
      if (verticalText == null) {
        break missingId;
      }

      return new LoadingItemBinding((RelativeLayout) rootView, spinner, verticalText);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the failure is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
