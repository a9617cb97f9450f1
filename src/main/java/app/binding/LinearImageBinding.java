/*
 * Binds a LinearLayout-rooted layout containing an ImageView and a separator view. The inflate
 * overloads create the root and pass it to bind. bind resolves the image first, then the
 * separator, and casts the root once both exist.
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

/**
 * Simple view binding for a linear layout with an image.
 */
public final class LinearImageBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ImageView image;

    /**
     * Declared as plain View, so the layout may use any view class under this id and no cast can
     * fail for it.
     */
    @NonNull
    public final View separator;

    private LinearImageBinding(
            @NonNull LinearLayout root,
            @NonNull ImageView image,
            @NonNull View separator
    ) {
        this.root = root;
        this.image = image;
        this.separator = separator
        ;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * A missing child throws NullPointerException whose message includes the resource name of the
     * missing id. The image is checked first, so an absent image hides an absent separator.
     */
    @NonNull
    public static LinearImageBinding bind(@NonNull View root) {
        int id;

        id = R.id.Rd;
        ImageView image = ViewBindings.findChildViewById(root, id);
        if (image == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        id = R.id.Sd;
        View separator = ViewBindings.findChildViewById(root, id);
        if (separator == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        // Throws ClassCastException if the root is not a LinearLayout.
        return new LinearImageBinding(
                (LinearLayout) root,
                image,
                separator);
    }

    @NonNull
    public static LinearImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LinearImageBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToParent is applied by addView rather than by the inflater, so a true value needs
        // a non-null parent.
        View root = inflater.inflate(R.layout.L5, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
