/*
 * Wraps an inflated layout whose root is a BorderViewGroup and holds its two VerticalTextView
 * children as public fields. Callers either use an inflate overload, which creates the root and
 * hands it to bind, or pass an already-inflated root straight to bind. Either way bind looks up
 * each child by id and fails before any object is built.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderViewGroup;
import com.solranor.widgets.VerticalTextView;

/**
 * Simple view binding for a border view group with two text labels.
 */
public final class BorderTextBinding implements ViewBinding {

    @NonNull
    private final BorderViewGroup root;

    @NonNull
    public final VerticalTextView firstLabel;

    @NonNull
    public final VerticalTextView secondLabel;

    private BorderTextBinding(
            @NonNull BorderViewGroup root,
            @NonNull VerticalTextView firstLabel,
            @NonNull VerticalTextView secondLabel
    ) {
        this.root = root;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    @Override
    @NonNull
    public BorderViewGroup getRoot() {
        return root;
    }

    /**
     * Searches for both labels among the descendants of root, not root itself. Throws
     * NullPointerException naming the resource entry of the first id not found, so a returned
     * binding never holds a null label.
     */
    @NonNull
    public static BorderTextBinding bind(@NonNull View root) {
        int id;

        id = R.id.L6;
        VerticalTextView firstLabel = ViewBindings.findChildViewById(root, id);
        if (firstLabel == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        id = R.id.F9;
        VerticalTextView secondLabel = ViewBindings.findChildViewById(root, id);
        if (secondLabel == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        // The cast needs root to be a BorderViewGroup; any other root type throws
        // ClassCastException here, after both lookups have passed.
        return new BorderTextBinding(
                (BorderViewGroup) root,
                firstLabel,
                secondLabel);
    }

    @NonNull
    public static BorderTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BorderTextBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing parent with false lets the inflater build layout params from parent without
        // adding the view. Attaching is left to addView below, so a true attachToParent needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.m2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
