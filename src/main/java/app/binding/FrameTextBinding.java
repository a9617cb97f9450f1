/*
 * Binds the FrameLayout from R.layout.H and its two TextView children, found under the ids Ba and
 * Ga, to the fields titleText and subtitleText. The inflate overloads create the tree and delegate
 * to bind, which checks both children in order and throws on the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameTextBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    private FrameTextBinding(@NonNull FrameLayout rootView, @NonNull TextView titleText,
            @NonNull TextView subtitleText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FrameTextBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root keeps no layout params from a container, so the caller sets
        // them when attaching it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is handed to the inflater only to build matching layout params; the addView
        // below does the attaching and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.H, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameTextBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is set to each id just before its lookup, Ba first and then Ga, so after an early
            // exit it still names the view that was not found.
            id = R.id.Ba;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = R.id.Ga;
                TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    // The cast assumes the root is a FrameLayout; a different root type raises
                    // ClassCastException.
                    return new FrameTextBinding((FrameLayout) rootView, titleText, subtitleText);
                }
            }
            break missingId;
        }
        // For example, with Ba present and Ga absent, id equals R.id.Ga and the message reports
        // that id's resource name in the form package:id/Ga.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
