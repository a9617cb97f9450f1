/*
 * Binds the s3 layout, a FrameLayout root holding a video thumbnail view, a vertical title text
 * and an icon image, to typed fields. The inflate overloads build the tree and then call bind.
 * bind resolves the three ids in order and throws a NullPointerException naming the first absent
 * one.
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
import com.solranor.im.components.VideoThumbView;
import com.solranor.widgets.VerticalTextView;

/**
 * ViewBinding for {@code R.layout.s3} — a FrameLayout with a
 * VideoThumbView, a VerticalTextView and an ImageView.
 */
public final class VideoThumbBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;
    @NonNull
    public final VideoThumbView thumbView;
    @NonNull
    public final VerticalTextView titleView;
    @NonNull
    public final ImageView iconView;

    private VideoThumbBinding(@NonNull FrameLayout root, @NonNull VideoThumbView thumbView,
            @NonNull VerticalTextView titleView, @NonNull ImageView iconView) {
        this.root = root;
        this.thumbView = thumbView;
        this.titleView = titleView;
        this.iconView = iconView;
    }

    @NonNull
    public static VideoThumbBinding bind(@NonNull View view) {
        // Lookup order is U5, Z5, wb. A missing thumbnail is reported as U5 even if the later
        // views are also absent, because id is only advanced after a successful find.
        int id = R.id.U5;
        VideoThumbView thumbView = ViewBindings.findChildViewById(view, id);
        if (thumbView != null) {
            id = R.id.Z5;
            VerticalTextView titleView = ViewBindings.findChildViewById(view, id);
            if (titleView != null) {
                id = R.id.wb;
                ImageView iconView = ViewBindings.findChildViewById(view, id);
                if (iconView != null) {
                    // The FrameLayout cast runs only after all three children are found; a
                    // different root type throws ClassCastException.
                    return new VideoThumbBinding((FrameLayout) view, thumbView, titleView, iconView);
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static VideoThumbBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VideoThumbBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the view is added below only on request. attachToParent as
        // true requires a non-null parent.
        View root = inflater.inflate(R.layout.s3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
