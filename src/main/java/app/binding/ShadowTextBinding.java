/*
 * Binds a layout made of one StateFullShadowTextView as its root, and exposes that view as both
 * getRoot and trBoldText1. Nothing is looked up by id, so bind succeeds for any non-null view of
 * that type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solranor.im.R;
import com.solranor.im.components.StateFullShadowTextView;

public final class ShadowTextBinding implements ViewBinding {
  @NonNull
  private final StateFullShadowTextView rootView;

  @NonNull
  public final StateFullShadowTextView trBoldText1;

  private ShadowTextBinding(@NonNull StateFullShadowTextView rootView,
      @NonNull StateFullShadowTextView trBoldText1) {
    this.rootView = rootView;
    this.trBoldText1 = trBoldText1;
  }

  @Override
  @NonNull
  public StateFullShadowTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ShadowTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShadowTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is built detached, and addView attaches it only when attachToParent is true, which
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.s0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShadowTextBinding bind(@NonNull View rootView) {
    // This explicit check catches null, which the casts below would otherwise accept without
    // error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // trBoldText1 is the root view itself, so this cast is where a root of another type fails with
    // ClassCastException.
    StateFullShadowTextView trBoldText1 = (StateFullShadowTextView) rootView;

    return new ShadowTextBinding((StateFullShadowTextView) rootView, trBoldText1);
  }
}
