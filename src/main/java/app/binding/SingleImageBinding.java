/*
 * Binds a RelativeLayout-rooted layout with a single ImageView. The inflate overloads create the
 * root and hand it to bind, which finds the image and then casts the root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

/**
 * Simple view binding for a relative layout with a single image.
 */
public final class SingleImageBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ImageView image;

    private SingleImageBinding(@NonNull RelativeLayout root, @NonNull ImageView image) {
        this.root = root;
        this.image = image;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Searches only root's descendants. A root that is itself the image, or one that is not a
     * ViewGroup, yields null and the NullPointerException below.
     */
    @NonNull
    public static SingleImageBinding bind(@NonNull View root) {
        int id;

        id = R.id.M4;
        ImageView image = ViewBindings.findChildViewById(root, id);
        if (image == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        // The cast comes after the lookup, so a wrong root type that still contains the image
        // fails here with ClassCastException.
        return new SingleImageBinding((RelativeLayout) root, image);
    }

    @NonNull
    public static SingleImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SingleImageBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The inflater never attaches the view; addView does when attachToParent is true, and then
        // parent must be non-null.
        View root = inflater.inflate(R.layout.M2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
