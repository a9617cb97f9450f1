/*
 * Binds the container layout, a LinearLayout whose one named child, text_content, is the root of a
 * nested layout with its own binding. bind finds that child and delegates it to
 * TextContentBinding.bind, so the outer holder exposes the inner binding as a field instead of
 * separate views.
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

public final class ContainerBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Built by TextContentBinding.bind from the child view found under text_content.
     */
    @NonNull
    public final TextContentBinding textContent;

    private ContainerBinding(@NonNull LinearLayout rootView,
        @NonNull TextContentBinding textContent) {
      this.rootView = rootView;
      this.textContent = textContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static ContainerBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static ContainerBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      View root = inflater.inflate(R.layout.container, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static ContainerBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
        id = R.id.text_content;
        // Kept as a plain View because only the nested binding works with the child's concrete
        // type.
        View textContent = ViewBindings.findChildViewById(rootView, id);
        if (textContent == null) {
          break missingId;
        }
        TextContentBinding textContentBinding = TextContentBinding.bind(textContent);

        // The root cast happens only after the child lookup and nested bind have succeeded.
        return new ContainerBinding((LinearLayout) rootView, textContentBinding);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
