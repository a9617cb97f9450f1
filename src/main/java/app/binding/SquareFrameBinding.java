/*
 * Wraps R.layout.G2, whose root is a SquareFrameLayout, and exposes only that root. bind casts and
 * stores the view, and both inflate overloads end by calling bind on the inflated layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.SquareFrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * Binding whose root is a SquareFrameLayout.
 */
public final class SquareFrameBinding implements ViewBinding {
    @NonNull
    private final SquareFrameLayout root;

    private SquareFrameBinding(@NonNull SquareFrameLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public SquareFrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static SquareFrameBinding bind(@NonNull View rootView) {
        // Null input fails here with the message rootView. A root that is not a SquareFrameLayout
        // fails at the cast with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new SquareFrameBinding((SquareFrameLayout) rootView);
    }

    @NonNull
    public static SquareFrameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SquareFrameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflated SquareFrameLayout is returned, not parent, because attachToRoot is false.
        // addView attaches it only when asked, and then parent must be non-null.
        View root = inflater.inflate(R.layout.G2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
