/*
 * Binds a layout, R.layout.g5, whose root is a VerticalTextView, exposing it both through getRoot
 * and as the textView field. The inflate overloads create the view and call bind, which checks for
 * null and wraps it.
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

public final class VerticalTextViewBinding implements ViewBinding {
    @NonNull
    private final VerticalTextView root;

    /**
     * Holds the same object as root, since bind passes the one view for both.
     */
    @NonNull
    public final VerticalTextView textView;

    private VerticalTextViewBinding(@NonNull VerticalTextView rootView, @NonNull VerticalTextView textView) {
        this.root = rootView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public VerticalTextView getRoot() {
        return root;
    }

    @NonNull
    public static VerticalTextViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VerticalTextViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes layout params; attaching is done below and requires a non-null
        // parent when attachToParent is true.
        View root = inflater.inflate(R.layout.g5, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VerticalTextViewBinding bind(@NonNull View rootView) {
        // No lookup dereferences rootView, so this check is what turns a null argument into an
        // error naming rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast requires the root to be a VerticalTextView, and the same reference serves as
        // both root and textView.
        VerticalTextView textView = (VerticalTextView) rootView;

        return new VerticalTextViewBinding((VerticalTextView) rootView, textView);
    }
}
