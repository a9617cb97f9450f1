/*
 * Wraps a FrameLayout-rooted layout with one vertical label and one image. inflate creates the
 * tree and calls bind. bind finds the label and then the image beneath the root and builds the
 * holder. If either is absent, bind throws instead of returning.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public final class FrameItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final VerticalTextView label;

    @NonNull
    public final ImageView icon;

    private FrameItemBinding(@NonNull FrameLayout root, @NonNull VerticalTextView label,
            @NonNull ImageView icon) {
        this.root = root;
        this.label = label;
        this.icon = icon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Gives a detached tree whose root has no parent container.
     */
    @NonNull
    public static FrameItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets parent shape the root's layout params while inflate still
        // returns the FrameLayout itself.
        View root = inflater.inflate(R.layout.o3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameItemBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // The label is checked first, so if both views are absent the message names the
            // label's id, not the image's.
            id = R.id.Z5;
            VerticalTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.wb;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // The root cast assumes the layout's top-level element is a FrameLayout.
            return new FrameItemBinding((FrameLayout) rootView, label, icon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
