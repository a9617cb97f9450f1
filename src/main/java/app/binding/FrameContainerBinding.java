/*
 * Binds a layout whose root is a FrameLayout holding two required FrameLayout children, and
 * exposes them as final fields. Both inflate overloads build the view from the layout resource and
 * always hand it to bind. bind looks up the two children in order and either returns a binding or
 * throws a NullPointerException naming the first missing id. getRoot returns the FrameLayout that
 * bind received.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

public final class FrameContainerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout firstFrame;

    @NonNull
    public final FrameLayout secondFrame;

    @NonNull
    public final FrameLayout rootFrame;

    private FrameContainerBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout firstFrame, @NonNull FrameLayout secondFrame, @NonNull FrameLayout rootFrame) {
        this.rootView = rootView;
        this.firstFrame = firstFrame;
        this.secondFrame = secondFrame;
        this.rootFrame = rootFrame;
    }

    @NonNull
    public static FrameContainerBinding bind(@NonNull View view) {
        // id records the id being looked up so the exception below names the first missing frame.
        int id = R.id.r1;
        // findChildViewById yields null when view is not a ViewGroup, so such a root ends in the
        // missing-view exception below rather than in the later cast.
        FrameLayout firstFrame = ViewBindings.findChildViewById(view, id);
        if (firstFrame != null) {
            id = R.id.Y9;
            FrameLayout secondFrame = ViewBindings.findChildViewById(view, id);
            if (secondFrame != null)
                // The root layout is exposed a second time as rootFrame.
                return new FrameContainerBinding((FrameLayout) view, firstFrame, secondFrame, (FrameLayout) view);
        }
        // Reached when either lookup returns null; for example, if only the second frame is
        // missing, id is R.id.Y9 here.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater) {
        return FrameContainerBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static FrameContainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching still lets the root take layout params from
        // parent. Attaching is a separate addView, so attachToParent true requires a non-null
        // parent.
        View view = inflater.inflate(R.layout.k5, parent, false);
        if (attachToParent)
            parent.addView(view);
        return FrameContainerBinding.bind(view);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
