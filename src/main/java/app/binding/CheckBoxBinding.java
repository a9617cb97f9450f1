/*
 * Binds a layout whose root is itself a CheckBox with no child views, so bind only checks the root
 * and casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solranor.im.R;

/** View binding for the {@code R.layout.u3} layout file. */
public final class CheckBoxBinding implements ViewBinding {
  @NonNull
  private final CheckBox root;

  @NonNull
  public final CheckBox checkBox;

  private CheckBoxBinding(@NonNull CheckBox root, @NonNull CheckBox checkBox) {
    this.root = root;
    this.checkBox = checkBox;
  }

  @Override
  @NonNull
  public CheckBox getRoot() {
    return root;
  }

  @NonNull
  public static CheckBoxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CheckBoxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attaching stays a separate step; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.u3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CheckBoxBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the cast and be stored in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CheckBox checkBox = (CheckBox) rootView;
    // Root and checkBox are the same object; a root of another type throws ClassCastException.
    return new CheckBoxBinding(checkBox, checkBox);
  }
}
