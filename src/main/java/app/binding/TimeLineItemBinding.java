/*
 * Holds the views of one inflated layout with a LinearLayout root and four required children: a
 * nested LinearLayout, two ImageView fields and a TextView. inflate builds the tree and passes the
 * root to bind. bind checks the four ids one by one and, on the first miss, throws with that id's
 * resource name instead of returning a binding.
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
 * View binding 类,对应布局 {@link com.solranor.im.R.layout#B5}
 */
public final class TimeLineItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout itemLine;

    @NonNull
    public final ImageView leftIcon;

    @NonNull
    public final TextView textTime;

    @NonNull
    public final ImageView rightIcon;

    /**
     * Called only from bind, once all four lookups have returned views.
     */
    private TimeLineItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout itemLine,
            @NonNull ImageView leftIcon, @NonNull TextView textTime, @NonNull ImageView rightIcon) {
        this.rootView = rootView;
        this.itemLine = itemLine;
        this.leftIcon = leftIcon;
        this.textTime = textTime;
        this.rightIcon = rightIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static TimeLineItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attachment, so the caller must add the root to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TimeLineItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false is needed here: with true the inflater returns the parent, and bind would look for
        // the children under the wrong view.
        View root = inflater.inflate(R.layout.B5, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TimeLineItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The nested LinearLayout is found by id like the other children, while the outer one
            // is the root and needs no lookup.
            id = R.id.P5;
            LinearLayout itemLine = ViewBindings.findChildViewById(rootView, id);
            if (itemLine == null) {
                break missingId;
            }

            id = R.id.Pa;
            ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = R.id.Eb;
            TextView textTime = ViewBindings.findChildViewById(rootView, id);
            if (textTime == null) {
                break missingId;
            }

            id = R.id.Fb;
            ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }

            return new TimeLineItemBinding((LinearLayout) rootView, itemLine, leftIcon, textTime,
                    rightIcon);
        }
        // id is read here only after a break, so it holds the id of the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
