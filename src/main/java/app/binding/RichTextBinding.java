/*
 * Binds rich_text, an InterceptRelativeLayout root holding a VerticalRichTextView. inflate creates
 * the tree and calls bind, which casts the root, finds the one child by id and throws with its
 * resource name when it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.InterceptRelativeLayout;
import com.solranor.widgets.VerticalRichTextView;

public final class RichTextBinding implements ViewBinding {
    @NonNull
    private final InterceptRelativeLayout rootView;

    /**
     * Same object as rootView; bind passes the cast root twice.
     */
    @NonNull
    public final InterceptRelativeLayout interceptLayout;

    @NonNull
    public final VerticalRichTextView richText;

    private RichTextBinding(@NonNull InterceptRelativeLayout rootView,
        @NonNull InterceptRelativeLayout interceptLayout,
        @NonNull VerticalRichTextView richText) {
      this.rootView = rootView;
      this.interceptLayout = interceptLayout;
      this.richText = richText;
    }

    @Override
    @NonNull
    public InterceptRelativeLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static RichTextBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static RichTextBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // false here makes parent supply layout parameters only; attaching is done below and
      // requires parent when attachToParent is true.
      View root = inflater.inflate(R.layout.rich_text, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static RichTextBinding bind(@NonNull View rootView) {
      int id;
      missingId: {
        // The cast comes before the lookup, so a root of another type throws ClassCastException
        // even when rich_text is present.
        InterceptRelativeLayout interceptLayout = (InterceptRelativeLayout) rootView;

        id = R.id.rich_text;
        VerticalRichTextView richText = ViewBindings.findChildViewById(rootView, id);
        if (richText == null) {
          break missingId;
        }

        return new RichTextBinding(interceptLayout, interceptLayout, richText);
      }
      // The block holds a single lookup, so this message always names rich_text.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
