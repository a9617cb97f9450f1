/*
 * Wraps a row built from R.layout.G5 so callers reach its CheckBox, ImageView and two
 * VerticalTextView children through typed fields instead of repeated lookups. Either inflate
 * overload builds the RelativeLayout root and hands it to bind, which resolves the four children
 * in a fixed order and throws on the first one missing. The private constructor sets every field
 * once, so an instance refers to a single inflated tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CheckableItemBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final CheckBox checkBox;

    @NonNull
    public final VerticalTextView firstText;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final VerticalTextView secondText;

    private CheckableItemBinding(@NonNull RelativeLayout rootView, @NonNull CheckBox checkBox,
            @NonNull VerticalTextView firstText, @NonNull ImageView icon,
            @NonNull VerticalTextView secondText) {
        this.root = rootView;
        this.checkBox = checkBox;
        this.firstText = firstText;
        this.icon = icon;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static CheckableItemBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the inflater builds no layout params for the root, so whoever later
        // adds the root to a container must supply them.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CheckableItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root's layout attributes become layout params suited to that
        // parent, but attaching happens on the next lines instead; when attachToParent is true,
        // parent must be non-null.
        View root = inflater.inflate(R.layout.G5, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CheckableItemBinding bind(@NonNull View rootView) {
        int id;
        // Before each lookup, id is set to the id being searched, in the order Kb, Ob, Pb, Qb, so
        // leaving the block early keeps the id of the first child not found.
        missingId: {
            id = R.id.Kb;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox != null) {
                id = R.id.Ob;
                VerticalTextView firstText = ViewBindings.findChildViewById(rootView, id);
                if (firstText != null) {
                    id = R.id.Pb;
                    ImageView icon = ViewBindings.findChildViewById(rootView, id);
                    if (icon != null) {
                        id = R.id.Qb;
                        VerticalTextView secondText = ViewBindings.findChildViewById(rootView, id);
                        if (secondText != null) {
                            // The cast assumes the inflated root is a RelativeLayout; any other
                            // root type raises ClassCastException here.
                            return new CheckableItemBinding((RelativeLayout) rootView, checkBox, firstText, icon, secondText);
                        }
                    }
                }
            }
            break missingId;
        }
        // For example, if Kb and Ob are found but Pb is not, id is still R.id.Pb, Qb is never
        // searched, and the message ends with Pb's full resource name in the form package:id/Pb.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
