/*
 * Holds the views of one inflated layout with a LinearLayout root and three required children: two
 * TextView fields and an ImageView. inflate builds the tree and calls bind, which can also bind a
 * tree inflated elsewhere. bind looks up the children in field order and throws on the first one
 * it cannot find, so a returned binding has every field set.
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

/**
 * View binding 类,对应布局 {@link com.solranor.im.R.layout#b4}
 */
public final class LinearTextImageBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvUserName;

    @NonNull
    public final ImageView ivAvatar;

    /**
     * Private, so instances come only from bind after every lookup has succeeded.
     */
    private LinearTextImageBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitle,
            @NonNull TextView tvUserName, @NonNull ImageView ivAvatar) {
        this.rootView = rootView;
        this.tvTitle = tvTitle;
        this.tvUserName = tvUserName;
        this.ivAvatar = ivAvatar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LinearTextImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LinearTextImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.b4, parent, false);
        // Attaches only when asked, after inflating, so the view handed to bind is always the
        // inflated root.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LinearTextImageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The order matters only for the error: when several views are missing, the first
            // lookup that fails is the one reported.
            id = R.id.U6;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.H7;
            TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvUserName == null) {
                break missingId;
            }

            id = R.id.V7;
            ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            return new LinearTextImageBinding((LinearLayout) rootView, tvTitle, tvUserName, ivAvatar);
        }
        // Builds the message from the id that failed. For example, a missing ImageView leaves id
        // at the third lookup's value.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
