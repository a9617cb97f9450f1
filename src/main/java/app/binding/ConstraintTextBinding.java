/*
 * Binds the t0 layout, a ConstraintLayout root with one ImageView and one TextView, to typed final
 * fields. The inflate overloads create the tree and delegate to bind. bind resolves both children
 * in order and throws a NullPointerException naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

/**
 * ViewBinding for {@code R.layout.t0} — a ConstraintLayout containing
 * an ImageView and a TextView.
 */
public final class ConstraintTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final TextView textView;

    private ConstraintTextBinding(@NonNull ConstraintLayout root,
            @NonNull ImageView imageView,
            @NonNull TextView textView) {
        this.root = root;
        this.imageView = imageView;
        this.textView = textView;
    }

    @NonNull
    public static ConstraintTextBinding bind(@NonNull View view) {
        // findChildViewById searches only the descendants of view, one child subtree at a time,
        // and returns the first match. It never checks view itself, and it returns null when view
        // is not a ViewGroup, which makes the lookup fail with the message below.
        int id = R.id.s4;
        ImageView imageView = ViewBindings.findChildViewById(view, id);
        if (imageView != null) {
            id = R.id.Ga;
            TextView textView = ViewBindings.findChildViewById(view, id);
            if (textView != null) {
                // The root cast assumes the inflated root is a ConstraintLayout; any other root
                // type throws ClassCastException after both children were already found.
                return new ConstraintTextBinding((ConstraintLayout) view, imageView, textView);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ConstraintTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConstraintTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.t0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
}
