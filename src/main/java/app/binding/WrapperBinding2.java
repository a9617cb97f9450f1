/*
 * Binds a LinearLayout-rooted layout whose only required child is an included sub-layout. Bind
 * locates the included root by id and binds it with LinearImageViewerBinding, so the nested views
 * are reached through that inner binding rather than through fields on this class.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WrapperBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearImageViewerBinding headerBinding;

  private WrapperBinding2(@NonNull LinearLayout root,
      @NonNull LinearImageViewerBinding headerBinding) {
    this.root = root;
    this.headerBinding = headerBinding;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static WrapperBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WrapperBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.Y, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WrapperBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the id of the included layout's root inside this layout. A missing include is
      // reported under this id.
      id = R.id.s2;
      View headerBinding = ViewBindings.findChildViewById(rootView, id);
      if (headerBinding == null) {
        break missingId;
      }
      // The found view is passed as the root to LinearImageViewerBinding.bind, and the returned
      // binding is kept as the field.
      LinearImageViewerBinding binding_headerBinding = LinearImageViewerBinding.bind(headerBinding);

      // The outer root is cast to LinearLayout, which assumes the layout's top element has that
      // type.
      return new WrapperBinding2((LinearLayout) rootView, binding_headerBinding);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
