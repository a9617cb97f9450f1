/*
 * Binds a LinearLayout-rooted layout holding a BorderImageView, a plain ImageView, a
 * VerticalTextView and a standard TextView. All construction passes through bind, which looks the
 * four views up below the root in field order and throws on the first one missing. The inflate
 * overloads only create that root, optionally add it to a parent, and forward it to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalTextView;

/**
 * Simple view binding for a linear layout with images and text labels.
 */
public final class LinearImageTextBinding2 implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    /**
     * The view under this id must be a BorderImageView or a subclass. findChildViewById casts
     * without checking, so a view of another class surfaces as ClassCastException at the
     * assignment in bind, not as null.
     */
    @NonNull
    public final BorderImageView borderImage;

    @NonNull
    public final ImageView image;

    @NonNull
    public final VerticalTextView verticalText;

    @NonNull
    public final TextView text;

    private LinearImageTextBinding2(
            @NonNull LinearLayout root,
            @NonNull BorderImageView borderImage,
            @NonNull ImageView image,
            @NonNull VerticalTextView verticalText,
            @NonNull TextView text
    ) {
        this.root = root;
        this.borderImage = borderImage;
        this.image = image;
        this.verticalText = verticalText;
        this.text = text;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Checks run in the order border image, image, vertical text, text. For example, a layout
     * lacking only the TextView passes three lookups and then throws with that id's resource name.
     */
    @NonNull
    public static LinearImageTextBinding2 bind(@NonNull View root) {
        int id;

        id = R.id.F;
        BorderImageView borderImage = ViewBindings.findChildViewById(root, id);
        if (borderImage == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        id = R.id.G4;
        ImageView image = ViewBindings.findChildViewById(root, id);
        if (image == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        id = R.id.Bd;
        VerticalTextView verticalText = ViewBindings.findChildViewById(root, id);
        if (verticalText == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        id = R.id.Cd;
        TextView text = ViewBindings.findChildViewById(root, id);
        if (text == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        // The cast requires a LinearLayout root and runs only after all four children have been
        // found.
        return new LinearImageTextBinding2(
                (LinearLayout) root,
                borderImage,
                image,
                verticalText,
                text);
    }

    @NonNull
    public static LinearImageTextBinding2 inflate(@NonNull LayoutInflater inflater) {
        // Leaves the root detached and without parent-derived layout params; use the
        // three-argument form to give the inflater a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LinearImageTextBinding2 inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing false keeps the inflater from adding the view, so addView below is the only
        // attachment and needs a non-null parent.
        View root = inflater.inflate(R.layout.M, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
