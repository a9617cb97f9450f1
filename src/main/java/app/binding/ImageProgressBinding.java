/*
 * Binds the RelativeLayout from R.layout.H3, holding an ImageView under W5 and a ProgressBar under
 * X5, to the fields image and progress. The inflate overloads create the tree and pass it to bind,
 * which finds both children in order and fails with the resource name of the first id it cannot
 * find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageProgressBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final ImageView image;

    @NonNull
    public final ProgressBar progress;

    private ImageProgressBinding(@NonNull RelativeLayout rootView, @NonNull ImageView image,
            @NonNull ProgressBar progress) {
        this.root = rootView;
        this.image = image;
        this.progress = progress;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageProgressBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent lets the inflater build layout params that fit it, while attaching
        // waits for the check below; attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.H3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageProgressBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // W5 is searched before X5, and id is overwritten before each search, so the id left
            // when the block exits is the one that was missing.
            id = R.id.W5;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image != null) {
                id = R.id.X5;
                // The lookup's result type comes from this assignment, so a view under X5 that is
                // not a ProgressBar raises ClassCastException here instead of the missing-view
                // error.
                ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
                if (progress != null) {
                    // The cast requires a RelativeLayout root.
                    return new ImageProgressBinding((RelativeLayout) rootView, image, progress);
                }
            }
            break missingId;
        }
        // If W5 is absent, X5 is never searched and the message names W5 in the form
        // package:id/W5.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
