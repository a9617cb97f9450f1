/*
 * Gives typed access to the children of the s4 layout, whose root is a LinearLayout holding three
 * required widgets. Both inflate overloads build the view tree and then call bind. bind looks up
 * the children by id in a fixed order and stops at the first one that is absent, throwing a
 * NullPointerException that names that id. Every field is set once in the private constructor, so
 * an instance never holds a partial set of views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;
import com.solranor.im.components.IgnoreOverTextView;
import com.solranor.widgets.VerticalTextView;

/**
 * ViewBinding for {@code R.layout.s4} — a LinearLayout containing a border image,
 * an IgnoreOverTextView and a VerticalTextView.
 */
public final class BorderTextBinding3 implements ViewBinding {
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final BorderImageView borderImage;
    @NonNull
    public final IgnoreOverTextView overTextView;
    @NonNull
    public final VerticalTextView verticalText;

    private BorderTextBinding3(@NonNull LinearLayout root,
            @NonNull BorderImageView borderImage,
            @NonNull IgnoreOverTextView overTextView,
            @NonNull VerticalTextView verticalText) {
        this.root = root;
        this.borderImage = borderImage;
        this.overTextView = overTextView;
        this.verticalText = verticalText;
    }

    @NonNull
    public static BorderTextBinding3 bind(@NonNull View view) {
        // id is reassigned before each lookup so that the failure message names the view that was
        // actually missing. For example, if r7 is found but y7 is not, id still holds y7 when the
        // chain falls through.
        int id = R.id.r7;
        BorderImageView borderImage = ViewBindings.findChildViewById(view, id);
        if (borderImage != null) {
            id = R.id.y7;
            IgnoreOverTextView overTextView = ViewBindings.findChildViewById(view, id);
            if (overTextView != null) {
                id = R.id.E7;
                VerticalTextView verticalText = ViewBindings.findChildViewById(view, id);
                if (verticalText != null) {
                    return new BorderTextBinding3((LinearLayout) view, borderImage, overTextView, verticalText);
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static BorderTextBinding3 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BorderTextBinding3 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false here, so parent only shapes the layout params and attaching
        // happens separately below. Passing attachToParent as true therefore requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.s4, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }
}
