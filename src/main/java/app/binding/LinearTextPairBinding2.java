/*
 * Binds a LinearLayout-rooted layout with two TextViews, exposed as titleText and subtitleText.
 * The inflate overloads create the root and forward it to bind. bind resolves both children,
 * throwing on the first missing one, and casts the root before constructing the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

/**
 * Simple view binding for a linear layout with two text views.
 */
public final class LinearTextPairBinding2 implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    private LinearTextPairBinding2(
            @NonNull LinearLayout root,
            @NonNull TextView titleText,
            @NonNull TextView subtitleText
    ) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Lookups search the root's descendants. When an id is missing, the exception text includes
     * its full resource name, pointing at the layout entry that lacks the view.
     */
    @NonNull
    public static LinearTextPairBinding2 bind(@NonNull View root) {
        int id;

        id = R.id.la;
        TextView titleText = ViewBindings.findChildViewById(root, id);
        if (titleText == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        id = R.id.ma;
        TextView subtitleText = ViewBindings.findChildViewById(root, id);
        if (subtitleText == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        // Throws ClassCastException for a root that is not a LinearLayout.
        return new LinearTextPairBinding2(
                (LinearLayout) root,
                titleText,
                subtitleText);
    }

    @NonNull
    public static LinearTextPairBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LinearTextPairBinding2 inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // parent is passed only for layout params; attachment, when requested, is done by addView
        // and needs a non-null parent.
        View root = inflater.inflate(R.layout.m0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
