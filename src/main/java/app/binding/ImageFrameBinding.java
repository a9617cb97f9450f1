/*
 * Binds the s2 layout, a FrameLayout wrapping a single ImageView, to typed fields. inflate builds
 * the tree and calls bind, which requires that ImageView among the root's descendants.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

/**
 * ViewBinding for {@code R.layout.s2} — a FrameLayout wrapping an ImageView.
 */
public final class ImageFrameBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;
    @NonNull
    public final android.widget.ImageView imageView;

    private ImageFrameBinding(@NonNull FrameLayout root, @NonNull android.widget.ImageView imageView) {
        this.root = root;
        this.imageView = imageView;
    }

    @NonNull
    public static ImageFrameBinding bind(@NonNull View view) {
        // Only one lookup is made, so the missing-view message can only ever name i1.
        int i1Id = R.id.i1;
        android.widget.ImageView imageView = ViewBindings.findChildViewById(view, i1Id);
        if (imageView == null) {
            String missingId = view.getResources().getResourceName(i1Id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root cast expects a FrameLayout; another root type throws ClassCastException.
        return new ImageFrameBinding((FrameLayout) view, imageView);
    }

    @NonNull
    public static ImageFrameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageFrameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent as true requires a non-null parent because addView is called on it
        // directly.
        View root = inflater.inflate(R.layout.s2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
