/*
 * Binds a LinearLayout root whose only tracked child is a nested layout wrapped by ContentBinding.
 * inflate creates the tree and calls bind. bind finds that child by ID and hands it to
 * ContentBinding.bind, so callers reach its views through content.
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

public final class WrapperBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ContentBinding content;

  private WrapperBinding(@NonNull LinearLayout rootView, @NonNull ContentBinding content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  public static WrapperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static WrapperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.p, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WrapperBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.s2;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The found view is passed on as the root of the nested binding, and whatever
      // ContentBinding.bind does with it happens before the outer binding is built.
      ContentBinding binding_content = ContentBinding.bind(content);

      return new WrapperBinding((LinearLayout) rootView, binding_content);
    }
    // Only the s2 lookup leads here, so the message names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
