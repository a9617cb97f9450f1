/*
 * Binds a row whose root is a LinearLayout, with an image view, an inner LinearLayout container
 * and a vertical text view. Unlike rows that reuse the root, this container is a separate child
 * found under R.id.u5. inflate builds layout V2 and calls bind. bind throws on the first of the
 * three ids it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public final class ImageTextRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final ImageView imageView;
    /**
     * A child view distinct from root, found by id in bind.
     */
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final VerticalTextView textView;

    private ImageTextRowBinding(@NonNull LinearLayout root, @NonNull ImageView imageView , @NonNull LinearLayout container , @NonNull VerticalTextView textView ) {
        this.root = root;
        this.imageView = imageView;
        this.container = container;
        this.textView = textView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageTextRowBinding bind(@NonNull View rootView) {
            // Every child view is required; the first missing one is reported by its resource name.
            int id;
            missingId: {
                id = R.id.m4;
                ImageView imageView = ViewBindings.findChildViewById(rootView, id);
                if (imageView == null) {
                    break missingId;
                }

                id = R.id.u5;
                // A null here means the layout lacks the inner container, and the message then
                // names R.id.u5.
                LinearLayout container = ViewBindings.findChildViewById(rootView, id);
                if (container == null) {
                    break missingId;
                }

                id = R.id.wc;
                VerticalTextView textView = ViewBindings.findChildViewById(rootView, id);
                if (textView == null) {
                    break missingId;
                }

                // rootView must be a LinearLayout; otherwise the cast throws ClassCastException.
                return new ImageTextRowBinding((LinearLayout) rootView, imageView, container, textView);
            }
            // id names the first of m4, u5 or wc whose lookup returned null.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ImageTextRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageTextRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Kept detached during inflation so that bind gets the layout root; attaching afterwards
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.V2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
