/*
 * Holds the views of one inflated layout: a RelativeLayout root, an ImageButton and an ImageView.
 * inflate creates the tree and delegates to bind, which finds both children by id and builds the
 * binding only if both exist.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

/**
 * View binding 类,对应布局 {@link com.solranor.im.R.layout#b}
 */
public final class ImageButtonBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageButton actionButton;

    @NonNull
    public final ImageView overlayImage;

    private ImageButtonBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageButton actionButton, @NonNull ImageView overlayImage) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.overlayImage = overlayImage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params. false keeps the return value as the
        // inflated root that bind expects.
        View root = inflater.inflate(R.layout.b, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageButtonBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The ImageButton lookup comes first. If it is absent, the ImageView id is never
            // searched and the error names this id.
            id = R.id.j1;
            ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.m9;
            ImageView overlayImage = ViewBindings.findChildViewById(rootView, id);
            if (overlayImage == null) {
                break missingId;
            }

            return new ImageButtonBinding((RelativeLayout) rootView, actionButton, overlayImage);
        }
        // For example, if the first child exists but the second does not, id holds the second
        // lookup's id here, and its resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
