/*
 * Binds a LinearLayout-rooted layout that holds a VerticalButton and two VerticalTextView views.
 * Either inflate overload produces a root and passes it to bind. bind returns an instance only
 * when all three views are found; otherwise it throws with the name of the first missing id.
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
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

public final class ButtonRowBinding3 implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final VerticalButton actionButton;

  @NonNull
  public final VerticalTextView titleView;

  @NonNull
  public final VerticalTextView subtitleView;

  /**
   * Private; the only caller is bind, after its null checks.
   */
  private ButtonRowBinding3(@NonNull LinearLayout rootView, @NonNull VerticalButton actionButton,
      @NonNull VerticalTextView titleView, @NonNull VerticalTextView subtitleView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ButtonRowBinding3 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ButtonRowBinding3 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches here, so the return value is the layout root rather than parent.
    View root = inflater.inflate(R.layout.n5, parent, false);
    // A caller that passes true must also pass a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds the three views in a fixed order and stops at the first null.
   */
  @NonNull
  public static ButtonRowBinding3 bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.P0;
      VerticalButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.r1;
      VerticalTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.Q9;
      VerticalTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // The cast to LinearLayout throws ClassCastException when rootView is some other kind of
      // view.
      return new ButtonRowBinding3((LinearLayout) rootView, actionButton, titleView, subtitleView);
    }
    // id still holds the value that failed, which is converted to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
