/*
 * Binds a LinearLayout-rooted layout that holds a single vertical label. inflate creates the tree
 * and calls bind. bind looks up the label beneath the root and builds the holder, or throws if the
 * label is absent.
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
import com.solranor.widgets.VerticalTextView;

public final class VerticalLabelBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final VerticalTextView label;

    private VerticalLabelBinding(@NonNull LinearLayout root, @NonNull VerticalTextView label) {
        this.root = root;
        this.label = label;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates without a parent, so the result is detached and the root's own layout attributes
     * are not applied against a container.
     */
    @NonNull
    public static VerticalLabelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VerticalLabelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the LinearLayout itself. It is then added to
        // parent, which must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.O2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VerticalLabelBinding bind(@NonNull View rootView) {
        // Looks up the required child; if missing, it is reported by its resource name.
        int id;
        missingId: {
            id = R.id.Jc;
            VerticalTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            // Reaching this line means the label was found, but the root cast still fails if the
            // top element is not a LinearLayout.
            return new VerticalLabelBinding((LinearLayout) rootView, label);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
