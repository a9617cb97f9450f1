/*
 * Binds a FrameLayout-rooted layout and exposes a vertical text view and a list view found under
 * the root. Inflate creates the tree and hands it to bind. Bind looks the two views up in a fixed
 * order and fails on the first one it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BaseListView;
import com.solranor.widgets.VerticalTextView;

public final class FrameListBinding3 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VerticalTextView trVerticalTextview13;

  @NonNull
  public final BaseListView trListview2;

  private FrameListBinding3(@NonNull FrameLayout rootView,
      @NonNull VerticalTextView trVerticalTextview13, @NonNull BaseListView trListview2) {
    this.rootView = rootView;
    this.trVerticalTextview13 = trVerticalTextview13;
    this.trListview2 = trListview2;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameListBinding3 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrameListBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is built without being attached, and addView runs only when asked. Calling with
    // attachToParent true and a null parent throws at addView.
    View root = inflater.inflate(R.layout.r2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameListBinding3 bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    // The lookup order is text view, then list. If both are missing, the NullPointerException
    // names the text view's id, since id is still set to it when the block is left.
    missingId: {
      id = R.id.N1;
      VerticalTextView trVerticalTextview13 = ViewBindings.findChildViewById(rootView, id);
      if (trVerticalTextview13 == null) {
        break missingId;
      }

      id = R.id.M2;
      BaseListView trListview2 = ViewBindings.findChildViewById(rootView, id);
      if (trListview2 == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after both lookups have
      // succeeded.
      return new FrameListBinding3((FrameLayout) rootView, trVerticalTextview13, trListview2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
