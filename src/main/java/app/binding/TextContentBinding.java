package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding of the text content view that ContainerBinding includes; it binds the included view itself.
 */
public final class TextContentBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private TextContentBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TextContentBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new TextContentBinding(rootView);
  }
}
