/*
 * Binds a LinearLayout-rooted layout with one required ImageButton. The root is exposed twice:
 * through getRoot and through the trChild0Layout field. Inflate builds the tree and bind finds the
 * button and assembles the instance.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

public final class LinearImageButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton trBtnImageButton;

  @NonNull
  public final LinearLayout trChild0Layout;

  private LinearImageButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton trBtnImageButton, @NonNull LinearLayout trChild0Layout) {
    this.rootView = rootView;
    this.trBtnImageButton = trBtnImageButton;
    this.trChild0Layout = trChild0Layout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearImageButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearImageButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached and attached afterwards only when attachToParent is true. That
    // case needs a non-null parent.
    View root = inflater.inflate(R.layout.R3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearImageButtonBinding bind(@NonNull View rootView) {
    // Leaving the block means the view with the current id was not found.
    int id;
    missingId: {
      // This is the only id looked up, so any NullPointerException from this bind names this id.
      id = R.id.M0;
      ImageButton trBtnImageButton = ViewBindings.findChildViewById(rootView, id);
      if (trBtnImageButton == null) {
        break missingId;
      }

      // This field is not looked up; it is the root itself. trChild0Layout and getRoot() therefore
      // return the same object, and a non-LinearLayout root fails here with ClassCastException.
      LinearLayout trChild0Layout = (LinearLayout) rootView;

      return new LinearImageButtonBinding((LinearLayout) rootView, trBtnImageButton, trChild0Layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
