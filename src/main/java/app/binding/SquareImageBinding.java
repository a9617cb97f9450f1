/*
 * Binds the SquareFrameLayout from R.layout.H2 and its single ImageView child. The inflate
 * overloads create the tree and call bind, which finds the child under t3 or throws with that id's
 * resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.SquareFrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SquareImageBinding implements ViewBinding {
    @NonNull
    private final SquareFrameLayout root;

    @NonNull
    public final ImageView image;

    private SquareImageBinding(@NonNull SquareFrameLayout rootView, @NonNull ImageView image
    ) {
        this.root = rootView;
        this.image = image;
    }

    @Override
    @NonNull
    public SquareFrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static SquareImageBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container; the caller supplies
        // them when attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SquareImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout params only; attaching is done below and needs a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.H2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SquareImageBinding bind(@NonNull View rootView) {
        // Only one child is required, so a single check replaces the labelled block used for
        // several lookups, and the error always names t3.
        int id = R.id.t3;
        ImageView image = ViewBindings.findChildViewById(rootView, id);
        if (image == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast assumes the root is a SquareFrameLayout; another type raises
        // ClassCastException.
        return new SquareImageBinding((SquareFrameLayout) rootView, image);
    }
}
