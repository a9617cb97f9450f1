/*
 * Binds a layout, R.layout.h0, whose root is itself a VerticalTextView with no child lookups, so
 * the binding only carries that root. The inflate overloads create the view and pass it to bind,
 * which wraps it after a null check.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;

public final class SingleVerticalTextBinding implements ViewBinding {
    @NonNull
    private final VerticalTextView root;

    private SingleVerticalTextBinding(@NonNull VerticalTextView rootView) {
        this.root = rootView;
    }

    @Override
    @NonNull
    public VerticalTextView getRoot() {
        return root;
    }

    @NonNull
    public static SingleVerticalTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SingleVerticalTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params; when attachToParent is true it must be
        // non-null for the addView below.
        View root = inflater.inflate(R.layout.h0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SingleVerticalTextBinding bind(@NonNull View rootView) {
        // No child lookup runs, so nothing else would fail on a null view; this check reports it
        // by name before the cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast requires the root to be a VerticalTextView; any other type raises
        // ClassCastException.
        return new SingleVerticalTextBinding((VerticalTextView) rootView);
    }
}
