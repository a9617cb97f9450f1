/*
 * Wraps a layout whose RelativeLayout root is the only view it exposes. bind only checks for null
 * and casts, with no lookups of children.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solranor.im.R;

/**
 * <p>
 * View binding 类,对应布局 {@link com.solranor.im.R.layout#b3}
 * </p>
 */
public final class SimpleRelativeBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    private SimpleRelativeBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SimpleRelativeBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent, so the returned root has no container
        // and no parent-derived layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SimpleRelativeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.b3, parent, false);
        if (attachToParent) {
            // Reached only with attachToParent true, which requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SimpleRelativeBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws a ClassCastException if the view passed in is not a RelativeLayout.
        return new SimpleRelativeBinding((RelativeLayout) rootView);
    }
}
