/*
 * Binds a layout whose root is a FrameLayout, exposing a VerticalTextView label and an ImageView
 * found beneath it. Both inflate overloads produce the root and hand it to bind, which looks up
 * the label first and then the image. bind can also be called directly on a root inflated
 * elsewhere.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

/**
 * Simple view binding for a frame layout with a text label and an image.
 */
public final class FrameTextImageBinding2 implements ViewBinding {

    @NonNull
    private final FrameLayout root;

    @NonNull
    public final VerticalTextView label;

    @NonNull
    public final ImageView image;

    private FrameTextImageBinding2(@NonNull FrameLayout root, @NonNull VerticalTextView label, @NonNull ImageView image) {
        this.root = root;
        this.label = label;
        this.image = image;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Lookup stops at the first missing child: if the label is absent the image is never searched
     * for. The exception message carries the resource name of the missing id.
     */
    @NonNull
    public static FrameTextImageBinding2 bind(@NonNull View root) {
        int id;

        id = R.id.Z5;
        VerticalTextView label = ViewBindings.findChildViewById(root, id);
        if (label == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        id = R.id.wb;
        ImageView image = ViewBindings.findChildViewById(root, id);
        if (image == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        // root must be a FrameLayout; the cast runs only after both children are found.
        return new FrameTextImageBinding2((FrameLayout) root, label, image);
    }

    @NonNull
    public static FrameTextImageBinding2 inflate(@NonNull LayoutInflater inflater) {
        // Without a parent the inflater builds no parent-specific layout params for the root, and
        // the view is left detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameTextImageBinding2 inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        View root = inflater.inflate(R.layout.m3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
