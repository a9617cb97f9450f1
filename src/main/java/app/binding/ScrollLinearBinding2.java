/*
 * Binds the HorizontalScrollView from R.layout.h3 and the three LinearLayout containers found
 * under it to final fields. The inflate overloads build the tree and delegate to bind, which looks
 * up n3, o3 and p3 in that order and fails with the resource name of the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollLinearBinding2 implements ViewBinding {
    /**
     * A HorizontalScrollView holds at most one direct child, so the three layouts sit deeper in
     * the tree and are reached by searching under the root rather than among its direct children
     * alone.
     */
    @NonNull
    private final HorizontalScrollView root;

    @NonNull
    public final LinearLayout firstLayout;

    @NonNull
    public final LinearLayout secondLayout;

    @NonNull
    public final LinearLayout thirdLayout;

    private ScrollLinearBinding2(@NonNull HorizontalScrollView rootView,
            @NonNull LinearLayout firstLayout, @NonNull LinearLayout secondLayout,
            @NonNull LinearLayout thirdLayout) {
        this.root = rootView;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.thirdLayout = thirdLayout;
    }

    @Override
    @NonNull
    public HorizontalScrollView getRoot() {
        return root;
    }

    @NonNull
    public static ScrollLinearBinding2 inflate(@NonNull LayoutInflater inflater) {
        // No parent means no layout params for the root from a container; the caller sets them
        // when attaching it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrollLinearBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout params only; the addView below attaches the root and needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.h3, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollLinearBinding2 bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is overwritten before each search, so after an early exit it holds the id that
            // was not found.
            id = R.id.n3;
            LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
            if (firstLayout != null) {
                id = R.id.o3;
                LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
                if (secondLayout != null) {
                    id = R.id.p3;
                    LinearLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
                    if (thirdLayout != null) {
                        // The cast requires the root to be a HorizontalScrollView.
                        return new ScrollLinearBinding2((HorizontalScrollView) rootView, firstLayout, secondLayout, thirdLayout);
                    }
                }
            }
            break missingId;
        }
        // For example, with n3 found but o3 missing, id is R.id.o3, p3 is never searched, and the
        // message names o3 in the form package:id/o3.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
