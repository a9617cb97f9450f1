/*
 * Binds a HorizontalScrollView-rooted layout whose single required child is a
 * LongClickableVerticalTextView. The inflate overloads produce the view and pass it to bind. bind
 * either wraps the root and the child in a new binding or throws with the missing id's resource
 * name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.LongClickableVerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollTextBinding2 implements ViewBinding {
  @NonNull
  private final HorizontalScrollView rootView;

  @NonNull
  public final LongClickableVerticalTextView verticalText;

  private ScrollTextBinding2(@NonNull HorizontalScrollView rootView,
      @NonNull LongClickableVerticalTextView verticalText) {
    this.rootView = rootView;
    this.verticalText = verticalText;
  }

  @Override
  @NonNull
  public HorizontalScrollView getRoot() {
    return rootView;
  }

  /**
   * One-argument form: no parent, so nothing supplies layout params and the view is not attached.
   */
  @NonNull
  public static ScrollTextBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollTextBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params during inflation; the view is added to parent below when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.f2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollTextBinding2 bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.Jd;
      LongClickableVerticalTextView verticalText = ViewBindings.findChildViewById(rootView, id);
      if (verticalText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a HorizontalScrollView.
      return new ScrollTextBinding2((HorizontalScrollView) rootView, verticalText);
    }
    // With a single lookup, R.id.Jd is the only id that can reach this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
