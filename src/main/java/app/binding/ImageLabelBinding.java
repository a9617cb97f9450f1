/*
 * Inflates R.layout.g0, or wraps a view of that layout, and gives typed access to its LinearLayout
 * root, a BorderImageView and a VerticalTextView. bind finds both children by id before
 * constructing the binding, so a returned instance always has both set. When a child is absent,
 * bind throws an exception that names the missing id. The inflate overloads delegate to bind after
 * optionally attaching the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding with two controls, one is an image and the other a label.
 */
public final class ImageLabelBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final BorderImageView image;

    @NonNull
    public final VerticalTextView label;

    private ImageLabelBinding(@NonNull LinearLayout root, @NonNull BorderImageView image, @NonNull VerticalTextView label) {
        this.root = root;
        this.image = image;
        this.label = label;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageLabelBinding bind(@NonNull View rootView) {
        // Any missing child leaves the block and ends in the error below.
        int id;
        // R.id.G is searched first and R.id.rc second. If R.id.G is missing, the message names
        // R.id.G and R.id.rc is never checked.
        missingId: {
            id = R.id.G;
            BorderImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.rc;
            VerticalTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new ImageLabelBinding((LinearLayout) rootView, image, label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ImageLabelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageLabelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so that inflate returns the inflated root for bind instead of
        // parent. A true attachToParent with a null parent fails at addView.
        View root = inflater.inflate(R.layout.g0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
