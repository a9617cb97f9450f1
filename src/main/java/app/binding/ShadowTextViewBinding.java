/*
 * Binds a layout made of one StateFullShadowVerticalTextView at its root. bind makes no id lookup:
 * it casts the given view and stores it as both root and textView, so the two fields refer to the
 * same object. inflate builds that view, attaches it when asked, and then passes it to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.StateFullShadowVerticalTextView;

import androidx.viewbinding.ViewBinding;

public final class ShadowTextViewBinding implements ViewBinding {
  @NonNull
  private final StateFullShadowVerticalTextView root;

  @NonNull
  public final StateFullShadowVerticalTextView textView;

  private ShadowTextViewBinding(@NonNull StateFullShadowVerticalTextView root,
      @NonNull StateFullShadowVerticalTextView textView) {
    this.root = root;
    this.textView = textView;
  }

  @Override
  @NonNull
  public StateFullShadowVerticalTextView getRoot() {
    return root;
  }

  @NonNull
  public static ShadowTextViewBinding bind(@NonNull View rootView) {
    // Without this check a null would pass the cast and be stored in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is any other view type.
    StateFullShadowVerticalTextView textView = (StateFullShadowVerticalTextView) rootView;
    return new ShadowTextViewBinding(textView, textView);
  }

  @NonNull
  public static ShadowTextViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShadowTextViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent only for layout params; attachToParent true needs a non-null parent
    // for addView.
    View root = inflater.inflate(R.layout.r0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
