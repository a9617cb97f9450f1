/*
 * Binds a FrameLayout-rooted layout containing a VerticalTextView and an ImageView. inflate builds
 * the layout resource and passes it to bind, which finds the text view first and the image view
 * second, returning a binding only if both are present. On the first miss it throws a
 * NullPointerException naming that id. The root is cast to FrameLayout only on success.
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

public final class VerticalTextImageBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final VerticalTextView verticalTextView;

    @NonNull
    public final ImageView imageView;

    private VerticalTextImageBinding(@NonNull FrameLayout rootView, @NonNull VerticalTextView verticalTextView, @NonNull ImageView imageView) {
        this.rootView = rootView;
        this.verticalTextView = verticalTextView;
        this.imageView = imageView;
    }

    @NonNull
    public static VerticalTextImageBinding bind(@NonNull View view) {
        // The id is kept in id so the failure message below reports the first child not found,
        // checked in this order.
        int id = R.id.Z5;
        // The lookup result is assigned to VerticalTextView, so a view of another class with this
        // id fails with ClassCastException.
        VerticalTextView verticalTextView = ViewBindings.findChildViewById(view, id);
        if (verticalTextView != null) {
            id = R.id.wb;
            ImageView imageView = ViewBindings.findChildViewById(view, id);
            if (imageView != null) {
                return new VerticalTextImageBinding((FrameLayout) view, verticalTextView, imageView);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static VerticalTextImageBinding inflate(@NonNull LayoutInflater inflater) {
        return VerticalTextImageBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static VerticalTextImageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params without attaching. addView below attaches only when
        // asked, and then needs a non-null parent.
        View view = inflater.inflate(R.layout.k3, parent, false);
        if (attachToParent)
            parent.addView(view);
        return VerticalTextImageBinding.bind(view);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
