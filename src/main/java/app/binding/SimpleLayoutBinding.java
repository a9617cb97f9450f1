/*
 * Binds simple_layout, which has no child ids, so the binding only holds the typed LinearLayout
 * root built by inflate or passed to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solranor.im.R;

public final class SimpleLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private SimpleLayoutBinding(@NonNull LinearLayout rootView) {
      this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static SimpleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static SimpleLayoutBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflates with false so parent gives layout parameters only; attachToParent true then adds
      // the root to a non-null parent.
      View root = inflater.inflate(R.layout.simple_layout, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static SimpleLayoutBinding bind(@NonNull View rootView) {
      // No child lookup touches rootView here, and casting null to LinearLayout succeeds, so this
      // check is what rejects a null root.
      if (rootView == null) {
        throw new NullPointerException("rootView");
      }

      // A root of any other type fails here with ClassCastException.
      return new SimpleLayoutBinding((LinearLayout) rootView);
    }
}
