/*
 * Gives typed access to an item layout rooted at a LinearLayout, holding two vertical labels and a
 * bordered image. Both inflate overloads build the view tree from the layout resource and hand it
 * to bind. bind can also be called directly on a tree inflated elsewhere. The references are set
 * once in the constructor, so each instance describes exactly one view tree.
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
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalTextView;

public final class BorderedItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    /**
     * Refers to the same LinearLayout as root, because bind passes the root view in both
     * positions.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final VerticalTextView titleLabel;

    @NonNull
    public final BorderImageView image;

    @NonNull
    public final VerticalTextView subtitleLabel;

    private BorderedItemBinding(@NonNull LinearLayout root, @NonNull LinearLayout container,
            @NonNull VerticalTextView titleLabel, @NonNull BorderImageView image,
            @NonNull VerticalTextView subtitleLabel) {
        this.root = root;
        this.container = container;
        this.titleLabel = titleLabel;
        this.image = image;
        this.subtitleLabel = subtitleLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the result is detached and the root's layout attributes are not
     * resolved against any container.
     */
    @NonNull
    public static BorderedItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BorderedItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets parent supply layout params while inflate
        // still returns the new root rather than parent. When attachToParent is true, parent must
        // be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.O3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BorderedItemBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // Throws ClassCastException if the layout's top-level view is not a LinearLayout.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.j6;
            VerticalTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
            if (titleLabel == null) {
                break missingId;
            }

            id = R.id.k6;
            BorderImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.l6;
            VerticalTextView subtitleLabel = ViewBindings.findChildViewById(rootView, id);
            if (subtitleLabel == null) {
                break missingId;
            }

            return new BorderedItemBinding((LinearLayout) rootView, container, titleLabel, image,
                    subtitleLabel);
        }
        // Reached only through a break, so id holds the lookup that returned null. For example, a
        // missing image leaves id at R.id.k6, and its resource name goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
