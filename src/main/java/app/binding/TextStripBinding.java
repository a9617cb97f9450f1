/*
 * Binds a LinearLayout-rooted layout with one VerticalTextView child. inflate builds the tree,
 * attaches it only on request, and passes it to bind. bind finds the text view by id or throws a
 * NullPointerException naming that id.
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
import com.solranor.widgets.VerticalTextView;

public final class TextStripBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final VerticalTextView textView;

  private TextStripBinding(@NonNull LinearLayout root, @NonNull VerticalTextView textView) {
    this.root = root;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static TextStripBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextStripBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind always receives the LinearLayout root and not the parent.
    View root = inflater.inflate(R.layout.h4, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextStripBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported below.
    int id;
    // When the text view is absent the break skips construction and the error path reports
    // R.id.M6.
    missingId: {
      id = R.id.M6;
      VerticalTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new TextStripBinding((LinearLayout) rootView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
