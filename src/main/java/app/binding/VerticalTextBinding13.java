/*
 * Wraps the T layout, whose root is itself a VerticalTextView, so the root and the single text
 * view field are the same object. No child lookup is done; bind only checks for null and casts.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

/**
 * ViewBinding for {@code R.layout.T} — a single VerticalTextView.
 */
public final class VerticalTextBinding13 implements ViewBinding {
    @NonNull
    private final VerticalTextView root;
    @NonNull
    public final VerticalTextView textView;

    private VerticalTextBinding13(@NonNull VerticalTextView root, @NonNull VerticalTextView textView) {
        this.root = root;
        this.textView = textView;
    }

    @NonNull
    public static VerticalTextBinding13 bind(@NonNull View view) {
        // Without this check, casting null would succeed and leave both non-null fields holding
        // null, so the check fails early with the name "rootView".
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // A root that is not a VerticalTextView throws ClassCastException here.
        VerticalTextView textView = (VerticalTextView) view;
        return new VerticalTextBinding13(textView, textView);
    }

    @NonNull
    public static VerticalTextBinding13 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VerticalTextBinding13 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.T, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public VerticalTextView getRoot() {
        return root;
    }
}
