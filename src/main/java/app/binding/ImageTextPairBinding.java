/*
 * Binds the LinearLayout from R.layout.H0, holding a BorderImageView and two VerticalTextView
 * children, to typed final fields. Each inflate overload creates the tree and calls bind, which
 * searches the ids F4, Kc and Lc in that order and throws on the first one missing. The private
 * constructor is reached only through bind, so every instance has all three children resolved.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageTextPairBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final BorderImageView image;

    @NonNull
    public final VerticalTextView firstText;

    @NonNull
    public final VerticalTextView secondText;

    private ImageTextPairBinding(@NonNull LinearLayout rootView, @NonNull BorderImageView image,
            @NonNull VerticalTextView firstText, @NonNull VerticalTextView secondText) {
        this.root = rootView;
        this.image = image;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageTextPairBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the root without layout params from a container; the caller
        // supplies them when adding it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageTextPairBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for building layout params; the addView below does the
        // attaching, so a null parent with attachToParent true fails there.
        View root = inflater.inflate(R.layout.H0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageTextPairBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id tracks the current lookup, so leaving the block early keeps the id of the child
            // that was not found; later ids are not searched.
            id = R.id.F4;
            // The assigned type sets the result type, so a view under F4 that is not a
            // BorderImageView raises ClassCastException here rather than the missing-view error.
            BorderImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image != null) {
                id = R.id.Kc;
                VerticalTextView firstText = ViewBindings.findChildViewById(rootView, id);
                if (firstText != null) {
                    id = R.id.Lc;
                    VerticalTextView secondText = ViewBindings.findChildViewById(rootView, id);
                    if (secondText != null) {
                        // The cast requires the root to be a LinearLayout.
                        return new ImageTextPairBinding((LinearLayout) rootView, image, firstText, secondText);
                    }
                }
            }
            break missingId;
        }
        // For example, with F4 and Kc found but Lc missing, id is R.id.Lc and the message reads
        // "Missing required view with ID: " followed by Lc's resource name in the form
        // package:id/Lc.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
