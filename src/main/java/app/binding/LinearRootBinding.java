/*
 * Wraps a layout whose only bound view is its LinearLayout root. There are no child lookups, so
 * bind just checks for null and casts.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solranor.im.R;

/**
 * <p>
 * View binding 类,对应布局 {@link com.solranor.im.R.layout#z}
 * </p>
 */
public final class LinearRootBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    private LinearRootBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LinearRootBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LinearRootBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the returned view is the layout's own root. It is added
        // to parent below only when requested.
        View root = inflater.inflate(R.layout.z, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LinearRootBinding bind(@NonNull View rootView) {
        // A null view fails here with a NullPointerException whose message is rootView, before the
        // cast is reached. A root that is not a LinearLayout fails at the cast instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new LinearRootBinding((LinearLayout) rootView);
    }
}
