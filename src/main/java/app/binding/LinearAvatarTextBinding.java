/*
 * Binds a layout whose LinearLayout root holds a BorderImageView and two VerticalTextViews. bind
 * first casts the root to get content, then finds the three children by id in order, and the first
 * missing one aborts with an exception naming its id. inflate creates the layout and defers to
 * bind, and getRoot returns the same root object that content refers to.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalTextView;

public final class LinearAvatarTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root itself cast to LinearLayout, so content and getRoot() return one and the same object.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final BorderImageView avatar;

  @NonNull
  public final VerticalTextView nameView;

  @NonNull
  public final VerticalTextView detailView;

  /**
   * Private; bind is the only caller, once all three lookups have returned non-null views.
   */
  private LinearAvatarTextBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout content,
      @NonNull BorderImageView avatar, @NonNull VerticalTextView nameView,
      @NonNull VerticalTextView detailView) {
    this.rootView = rootView;
    this.content = content;
    this.avatar = avatar;
    this.nameView = nameView;
    this.detailView = detailView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinearAvatarTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearAvatarTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the root is added to parent only by the explicit addView, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.w0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinearAvatarTextBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first missing child view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException even when children are also missing.
      LinearLayout content = (LinearLayout) rootView;

      // Lookups run avatar, name, detail; the first null one decides which id the exception names.
      id = R.id.R8;
      BorderImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.S8;
      VerticalTextView nameView = ViewBindings.findChildViewById(rootView, id);
      if (nameView == null) {
        break missingId;
      }

      id = R.id.T8;
      VerticalTextView detailView = ViewBindings.findChildViewById(rootView, id);
      if (detailView == null) {
        break missingId;
      }

      // rootView is cast a second time here, which yields the same object already held in content.
      return new LinearAvatarTextBinding((LinearLayout) rootView, content, avatar, nameView,
          detailView);
    }
    // Converts the failing id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
