/*
 * Binds message_item: a LinearLayout root holding a BorderImageView, an ImageButton and two
 * VerticalTextViews. inflate builds the tree and hands it to bind, which finds the four children
 * by id in a fixed order and throws on the first one absent, so a returned binding always has
 * every field set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalTextView;

public final class MessageItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Declared with the custom BorderImageView type, so the view under border_image must be that
     * class or the typed lookup result fails to assign.
     */
    @NonNull
    public final BorderImageView borderImage;

    @NonNull
    public final ImageButton actionButton;

    @NonNull
    public final VerticalTextView titleText;

    @NonNull
    public final VerticalTextView subtitleText;

    private MessageItemBinding(@NonNull LinearLayout rootView,
        @NonNull BorderImageView borderImage, @NonNull ImageButton actionButton,
        @NonNull VerticalTextView titleText, @NonNull VerticalTextView subtitleText) {
      this.rootView = rootView;
      this.borderImage = borderImage;
      this.actionButton = actionButton;
      this.titleText = titleText;
      this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
      return rootView;
    }

    @NonNull
    public static MessageItemBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, null, false);
    }

    @NonNull
    public static MessageItemBinding inflate(@NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent, boolean attachToParent) {
      // Passing false keeps layout parameters from parent without attaching; when attachToParent
      // is true, parent must be non-null.
      View root = inflater.inflate(R.layout.message_item, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }

    @NonNull
    public static MessageItemBinding bind(@NonNull View rootView) {
      int id;
      // Order is border_image, action_button, title_text, subtitle_text; each id is stored before
      // its lookup so a break leaves it naming the view not found.
      missingId: {
        id = R.id.border_image;
        BorderImageView borderImage = ViewBindings.findChildViewById(rootView, id);
        if (borderImage == null) {
          break missingId;
        }

        id = R.id.action_button;
        ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
        if (actionButton == null) {
          break missingId;
        }

        id = R.id.title_text;
        VerticalTextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) {
          break missingId;
        }

        id = R.id.subtitle_text;
        VerticalTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
        if (subtitleText == null) {
          break missingId;
        }

        // The cast to LinearLayout is done last, after every child was found.
        return new MessageItemBinding((LinearLayout) rootView, borderImage, actionButton,
            titleText, subtitleText);
      }
      // The missing id is resolved to its resource name, and the exception carries that name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
