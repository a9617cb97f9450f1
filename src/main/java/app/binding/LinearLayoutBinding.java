/*
 * Wraps R.layout.G4, whose root is a LinearLayout with no children exposed. bind casts the view
 * and stores it, and the inflate overloads inflate the layout, optionally attach it and then bind
 * it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;

import androidx.viewbinding.ViewBinding;

/**
 * Binding whose root is a LinearLayout.
 */
public final class LinearLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    private LinearLayoutBinding(@NonNull LinearLayout root) {
        this.root = root;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static LinearLayoutBinding bind(@NonNull View rootView) {
        // A null view fails here with the message rootView. A view that is not a LinearLayout
        // fails at the cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new LinearLayoutBinding((LinearLayout) rootView);
    }

    @NonNull
    public static LinearLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LinearLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Because attachToRoot is false, inflate returns the LinearLayout itself, which bind
        // needs. Passing true for attachToParent requires a non-null parent.
        View root = inflater.inflate(R.layout.G4, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
