/*
 * Inflates R.layout.g3, or wraps a view of that layout, and holds its RelativeLayout root, a
 * BorderImageView and an ImageView. bind resolves R.id.s3 and then R.id.O8, constructing the
 * binding only when both exist and otherwise throwing with the missing id's name. Both inflate
 * overloads return whatever bind returns for the freshly inflated root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding whose root is a RelativeLayout with a BorderImageView and an ImageView.
 */
public final class ImageOverlayBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final BorderImageView image;

    @NonNull
    public final ImageView icon;

    private ImageOverlayBinding(@NonNull RelativeLayout root, @NonNull BorderImageView image,
            @NonNull ImageView icon) {
        this.root = root;
        this.image = image;
        this.icon = icon;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageOverlayBinding bind(@NonNull View rootView) {
        // Any missing child leaves the block and ends in the error below.
        int id;
        // If R.id.s3 resolves but R.id.O8 does not, id ends as R.id.O8 and the exception carries
        // that resource name. If R.id.s3 itself is absent, R.id.O8 is never searched.
        missingId: {
            id = R.id.s3;
            BorderImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.O8;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // This throws ClassCastException if the layout's root is not a RelativeLayout.
            return new ImageOverlayBinding((RelativeLayout) rootView, image, icon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ImageOverlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageOverlayBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching returns the new root rather than parent. attachToParent true
        // therefore relies on a non-null parent for the addView call.
        View root = inflater.inflate(R.layout.g3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
