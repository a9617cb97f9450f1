/*
 * Holds the views of one inflated layout with a LinearLayout root, two VerticalTextView children
 * and a BorderImageView. inflate builds the tree and calls bind, which can also bind a tree
 * inflated elsewhere. bind resolves the three children by id in field order and constructs the
 * binding only after all are found.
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
import com.solranor.widgets.VerticalTextView;

/**
 * View binding 类,对应布局 {@link com.solranor.im.R.layout#B4}
 */
public final class VerticalTextBinding2 implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final VerticalTextView leftChar;

    @NonNull
    public final VerticalTextView rightChar;

    @NonNull
    public final BorderImageView rightIv;

    /**
     * Private, so every instance comes from bind with all three views present.
     */
    private VerticalTextBinding2(@NonNull LinearLayout rootView,
            @NonNull VerticalTextView leftChar, @NonNull VerticalTextView rightChar,
            @NonNull BorderImageView rightIv) {
        this.rootView = rootView;
        this.leftChar = leftChar;
        this.rightChar = rightChar;
        this.rightIv = rightIv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VerticalTextBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VerticalTextBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.B4, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after the optional attach, and the result is the same whether or not the
        // root was added to parent.
        return bind(root);
    }

    @NonNull
    public static VerticalTextBinding2 bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.z;
            VerticalTextView leftChar = ViewBindings.findChildViewById(rootView, id);
            if (leftChar == null) {
                break missingId;
            }

            // Reached only after the first VerticalTextView was found. A failure here reports this
            // id, not the first.
            id = R.id.i6;
            VerticalTextView rightChar = ViewBindings.findChildViewById(rootView, id);
            if (rightChar == null) {
                break missingId;
            }

            id = R.id.O7;
            BorderImageView rightIv = ViewBindings.findChildViewById(rootView, id);
            if (rightIv == null) {
                break missingId;
            }

            // The root must be a LinearLayout, otherwise the cast throws a ClassCastException
            // after all three lookups have succeeded.
            return new VerticalTextBinding2((LinearLayout) rootView, leftChar, rightChar, rightIv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
