/*
 * Binds a layout whose root element is itself a TopicVerticalEditText and which binds no children,
 * so getRoot returns that editor with its concrete type. inflate creates the tree and passes it to
 * bind, which checks for null and casts.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solranor.im.R;
import com.solranor.im.components.TopicVerticalEditText;

public final class TopicEditBinding2 implements ViewBinding {
  @NonNull
  private final TopicVerticalEditText root;

  private TopicEditBinding2(@NonNull TopicVerticalEditText root) {
    this.root = root;
  }

  @Override
  @NonNull
  public TopicVerticalEditText getRoot() {
    return root;
  }

  @NonNull
  public static TopicEditBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopicEditBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done by hand when the caller requests
    // it.
    View root = inflater.inflate(R.layout.W3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopicEditBinding2 bind(@NonNull View rootView) {
    // Null fails here with a message naming rootView. A non-null root of any other type fails the
    // cast instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new TopicEditBinding2((TopicVerticalEditText) rootView);
  }
}
