/*
 * Binds a layout rooted in a HorizontalScrollView that holds a RecyclerView and two
 * VerticalTextView labels. Every entry point leads into bind, which resolves the list, then the
 * first label, then the second, and constructs the binding only once all three exist. The inflate
 * overloads only produce the root and optionally attach it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

/**
 * Simple view binding for a horizontal scroll view with a recycler view.
 */
public final class HorizontalListBinding3 implements ViewBinding {

    @NonNull
    private final HorizontalScrollView root;

    /**
     * Exposed as found; nothing here sets an adapter or layout manager, so callers configure the
     * list after binding.
     */
    @NonNull
    public final RecyclerView list;

    @NonNull
    public final VerticalTextView firstLabel;

    @NonNull
    public final VerticalTextView secondLabel;

    private HorizontalListBinding3(
            @NonNull HorizontalScrollView root,
            @NonNull RecyclerView list,
            @NonNull VerticalTextView firstLabel,
            @NonNull VerticalTextView secondLabel
    ) {
        this.root = root;
        this.list = list;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    @Override
    @NonNull
    public HorizontalScrollView getRoot() {
        return root;
    }

    /**
     * Each child is searched among the descendants of root. A missing one raises
     * NullPointerException with its resource name; for example, if the list is absent the labels
     * are never looked up.
     */
    @NonNull
    public static HorizontalListBinding3 bind(@NonNull View root) {
        int id;

        id = R.id.K5;
        RecyclerView list = ViewBindings.findChildViewById(root, id);
        if (list == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        // RelativeButtonBinding reads this same id for its second label. Lookups are scoped to the
        // given root, so sharing the id does not make the two bindings share a view.
        id = R.id.Tc;
        VerticalTextView firstLabel = ViewBindings.findChildViewById(root, id);
        if (firstLabel == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        id = R.id.hd;
        VerticalTextView secondLabel = ViewBindings.findChildViewById(root, id);
        if (secondLabel == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        // The cast requires a HorizontalScrollView root and happens only after all three lookups
        // succeed.
        return new HorizontalListBinding3(
                (HorizontalScrollView) root,
                list,
                firstLabel,
                secondLabel);
    }

    @NonNull
    public static HorizontalListBinding3 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HorizontalListBinding3 inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The inflater itself never attaches the view; addView below does, so parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.m1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
