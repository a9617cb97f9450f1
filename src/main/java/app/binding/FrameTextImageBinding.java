/*
 * Holds the views of one inflated layout whose root is a FrameLayout, with two TextView fields, an
 * ImageView and a RelativeLayout as required children. inflate builds the tree and passes its root
 * to bind, and bind can also be called directly on a tree inflated elsewhere. bind checks the four
 * ids in field order and constructs an instance only once all are found, so no field of a returned
 * binding is null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

/**
 * View binding 类,对应布局 {@link com.solranor.im.R.layout#B3}
 */
public final class FrameTextImageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final ImageView tvLogo;

    @NonNull
    public final RelativeLayout titleText;

    @NonNull
    public final TextView tvName;

    private FrameTextImageBinding(@NonNull FrameLayout rootView,
            @NonNull TextView title, @NonNull ImageView tvLogo, @NonNull RelativeLayout titleText,
            @NonNull TextView tvName) {
        this.rootView = rootView;
        this.title = title;
        this.tvLogo = tvLogo;
        this.titleText = titleText;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the root gets no layout params from a
     * container until it is added somewhere.
     */
    @NonNull
    public static FrameTextImageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameTextImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.B3, parent, false);
        // Attaching is done here by hand rather than by the inflater, so root stays the inflated
        // view and not the parent. When attachToParent is true, parent must be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FrameTextImageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.w3;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.l4;
            ImageView tvLogo = ViewBindings.findChildViewById(rootView, id);
            if (tvLogo == null) {
                break missingId;
            }

            id = R.id.v8;
            RelativeLayout titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.va;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a FrameLayout. Any other root type fails
            // here with a ClassCastException.
            return new FrameTextImageBinding((FrameLayout) rootView, title, tvLogo, titleText, tvName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
