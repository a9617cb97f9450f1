/*
 * Wraps a layout, R.layout.G3, whose root is itself an ImageView, so there are no children to look
 * up. bind only casts the view, and inflate passes the inflated root to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;

import androidx.viewbinding.ViewBinding;

/**
 * Binding whose root is an ImageView.
 */
public final class ImageViewBinding implements ViewBinding {
    @NonNull
    private final ImageView root;

    @NonNull
    public final ImageView image;

    /**
     * root and image are always the same object, because bind passes the single cast view as both
     * arguments.
     */
    private ImageViewBinding(@NonNull ImageView root, @NonNull ImageView image) {
        this.root = root;
        this.image = image;
    }

    @Override
    @NonNull
    public ImageView getRoot() {
        return root;
    }

    @NonNull
    public static ImageViewBinding bind(@NonNull View rootView) {
        // This explicit check makes a null argument fail with the message rootView. Any
        // non-ImageView fails at the cast instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        ImageView image = (ImageView) rootView;

        return new ImageViewBinding(image, image);
    }

    @NonNull
    public static ImageViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageViewBinding inflate(@NonNull LayoutInflater inflater,
                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false keeps the ImageView as the return value. Attaching happens through
        // addView, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.G3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
