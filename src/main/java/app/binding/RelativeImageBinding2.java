/*
 * Binds a RelativeLayout-rooted layout containing one ImageView, and exposes the root twice:
 * through getRoot and through the public rootLayout field. The inflate overloads produce the root
 * and call bind, which casts it first and then resolves the image.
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
 * Simple view binding for a relative layout with an image.
 */
public final class RelativeImageBinding2 implements ViewBinding {

    @NonNull
    private final RelativeLayout root;

    /**
     * Always the same object as root, since bind passes one reference to both constructor
     * parameters.
     */
    @NonNull
    public final RelativeLayout rootLayout;

    @NonNull
    public final ImageView image;

    private RelativeImageBinding2(
            @NonNull RelativeLayout root,
            @NonNull RelativeLayout rootLayout,
            @NonNull ImageView image
    ) {
        this.root = root;
        this.rootLayout = rootLayout;
        this.image = image;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static RelativeImageBinding2 bind(@NonNull View root) {
        // The cast comes before any lookup, so a root that is not a RelativeLayout throws
        // ClassCastException even when the image is present.
        RelativeLayout rootLayout = (RelativeLayout) root;
        int id;

        // A missing image raises NullPointerException naming the resource of this id.
        id = R.id.B7;
        ImageView image = ViewBindings.findChildViewById(root, id);
        if (image == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        return new RelativeImageBinding2(
                rootLayout,
                rootLayout,
                image);
    }

    @NonNull
    public static RelativeImageBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RelativeImageBinding2 inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Attachment, if requested, is left to addView below and needs a non-null parent.
        View root = inflater.inflate(R.layout.l5, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
