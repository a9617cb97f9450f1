/*
 * Binds a LinearLayout-rooted layout whose one tracked child is itself bound by
 * LinearLabelBinding, which gives nested access to that child's views. bind finds the child by id
 * and throws a NullPointerException naming the id if it is absent. Otherwise it wraps the nested
 * binding together with the root.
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

public final class LinearIncludeBinding2 implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLabelBinding included;

  private LinearIncludeBinding2(@NonNull LinearLayout root,
      @NonNull LinearLabelBinding included) {
    this.root = root;
    this.included = included;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * With a single lookup, the missing-view check is done inline instead of through a labeled
   * block.
   */
  @NonNull
  public static LinearIncludeBinding2 bind(@NonNull View rootView) {
    int id = R.id.s2;
    View included = ViewBindings.findChildViewById(rootView, id);
    if (included == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(id)));
    }
    // The found view becomes the root passed to LinearLabelBinding.bind, and that result is kept
    // instead of the raw view.
    LinearLabelBinding binding_included = LinearLabelBinding.bind(included);

    return new LinearIncludeBinding2((LinearLayout) rootView, binding_included);
  }

  @NonNull
  public static LinearIncludeBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LinearIncludeBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only gives layout params; addView below attaches the root when asked and then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.q, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
