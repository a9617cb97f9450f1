/*
 * Binds a RelativeLayout-rooted layout with a VerticalButton and two VerticalTextView labels.
 * Every path leads through bind, which resolves the button and then the labels beneath the root,
 * aborting on the first missing id. It wraps them only after the root cast succeeds.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

/**
 * Simple view binding for a relative layout with a button and two text labels.
 */
public final class RelativeButtonBinding implements ViewBinding {

    @NonNull
    private final RelativeLayout root;

    /**
     * Must be a VerticalButton; a view of another class under this id fails at the assignment in
     * bind with ClassCastException instead of yielding null.
     */
    @NonNull
    public final VerticalButton button;

    @NonNull
    public final VerticalTextView firstLabel;

    @NonNull
    public final VerticalTextView secondLabel;

    private RelativeButtonBinding(
            @NonNull RelativeLayout root,
            @NonNull VerticalButton button,
            @NonNull VerticalTextView firstLabel,
            @NonNull VerticalTextView secondLabel
    ) {
        this.root = root;
        this.button = button;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    /**
     * Each failed lookup throws NullPointerException carrying the resource name of the missing id,
     * so if the button is absent neither label is searched for.
     */
    @NonNull
    public static RelativeButtonBinding bind(@NonNull View root) {
        int id;

        id = R.id.Xa;
        VerticalButton button = ViewBindings.findChildViewById(root, id);
        if (button == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        id = R.id.sc;
        VerticalTextView firstLabel = ViewBindings.findChildViewById(root, id);
        if (firstLabel == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        // HorizontalListBinding3 reads this same id for a label. Each lookup is scoped to the root
        // it is given, so the two bindings resolve to one view only when given the same root.
        id = R.id.Tc;
        VerticalTextView secondLabel = ViewBindings.findChildViewById(root, id);
        if (secondLabel == null) {
            String missingId = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: " + missingId);
        }

        // Needs a RelativeLayout root; any other type throws ClassCastException after the three
        // lookups.
        return new RelativeButtonBinding(
                (RelativeLayout) root,
                button,
                firstLabel,
                secondLabel);
    }

    @NonNull
    public static RelativeButtonBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RelativeButtonBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // With attachToParent true the view is appended by addView, so parent must be non-null in
        // that case.
        View root = inflater.inflate(R.layout.M1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }
}
