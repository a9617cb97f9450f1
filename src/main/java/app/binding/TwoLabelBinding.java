/*
 * Binds a RelativeLayout-rooted layout, inflated from R.layout.J2, that holds two vertical text
 * views. bind resolves R.id.Cc and then R.id.ed. It returns a binding holding both, or throws a
 * NullPointerException naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * An implementation of {@link ViewBinding} for layouts.
 */
public final class TwoLabelBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final VerticalTextView labelFirst;

  @NonNull
  public final VerticalTextView labelSecond;

  /**
   * Private; only bind creates instances, after confirming that both labels exist.
   */
  private TwoLabelBinding(@NonNull RelativeLayout rootView, @NonNull VerticalTextView labelFirst,
      @NonNull VerticalTextView labelSecond) {
    this.rootView = rootView;
    this.labelFirst = labelFirst;
    this.labelSecond = labelSecond;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoLabelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TwoLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached so that the result is its own root. It is added to parent
    // only when requested, and parent must then be non-null.
    View root = inflater.inflate(R.layout.J2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TwoLabelBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.Cc;
      // Typed lookup: the view under R.id.Cc must be a VerticalTextView, or the assignment throws
      // ClassCastException rather than breaking out.
      VerticalTextView labelFirst = ViewBindings.findChildViewById(rootView, id);
      if (labelFirst == null) {
        break missingId;
      }

      id = R.id.ed;
      VerticalTextView labelSecond = ViewBindings.findChildViewById(rootView, id);
      if (labelSecond == null) {
        break missingId;
      }

      return new TwoLabelBinding((RelativeLayout) rootView, labelFirst, labelSecond);
    }
    // Example: with R.id.Cc present and R.id.ed absent, the second check breaks with id equal to
    // R.id.ed, so that resource's name ends up in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
