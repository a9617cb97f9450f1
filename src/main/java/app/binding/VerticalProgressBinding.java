/*
 * Binds a LinearLayout that holds a VerticalProgressView, a VerticalButton and three
 * VerticalTextView labels. bind looks up the five children in the fixed order P7, Q7, R7, S7, T7
 * and throws on the first one missing. inflate builds layout u5 and hands the root to bind,
 * attaching it to parent only on request. A returned binding therefore always has all five
 * references set.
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
import com.solranor.im.components.VerticalProgressView;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

public final class VerticalProgressBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;
    /**
     * Found under R.id.P7, the first id checked, so its absence is reported even if other children
     * are also missing.
     */
    @NonNull
    public final VerticalProgressView progressView;
    @NonNull
    public final VerticalButton actionButton;
    @NonNull
    public final VerticalTextView labelText1;
    @NonNull
    public final VerticalTextView labelText2;
    @NonNull
    public final VerticalTextView labelText3;

    private VerticalProgressBinding(@NonNull LinearLayout root, @NonNull VerticalProgressView progressView , @NonNull VerticalButton actionButton , @NonNull VerticalTextView labelText1 , @NonNull VerticalTextView labelText2 , @NonNull VerticalTextView labelText3 ) {
        this.root = root;
        this.progressView = progressView;
        this.actionButton = actionButton;
        this.labelText1 = labelText1;
        this.labelText2 = labelText2;
        this.labelText3 = labelText3;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static VerticalProgressBinding bind(@NonNull View rootView) {
            // Every child view is required; the first missing one is reported by its resource name.
            int id;
            missingId: {
                id = R.id.P7;
                VerticalProgressView progressView = ViewBindings.findChildViewById(rootView, id);
                if (progressView == null) {
                    break missingId;
                }

                id = R.id.Q7;
                VerticalButton actionButton = ViewBindings.findChildViewById(rootView, id);
                if (actionButton == null) {
                    break missingId;
                }

                // The three labels are checked after the progress view and button; if labelText2
                // alone is missing, id is R.id.S7 when the block is left.
                id = R.id.R7;
                VerticalTextView labelText1 = ViewBindings.findChildViewById(rootView, id);
                if (labelText1 == null) {
                    break missingId;
                }

                id = R.id.S7;
                VerticalTextView labelText2 = ViewBindings.findChildViewById(rootView, id);
                if (labelText2 == null) {
                    break missingId;
                }

                id = R.id.T7;
                VerticalTextView labelText3 = ViewBindings.findChildViewById(rootView, id);
                if (labelText3 == null) {
                    break missingId;
                }

                // rootView must be a LinearLayout; the cast throws ClassCastException for any
                // other type.
                return new VerticalProgressBinding((LinearLayout) rootView, progressView, actionButton, labelText1, labelText2, labelText3);
            }
            // Reached only through a break, with id set to the failing lookup.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static VerticalProgressBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root has no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VerticalProgressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached makes inflate return the layout root rather than parent, so bind
        // searches the right view; attaching afterwards needs a non-null parent.
        View root = inflater.inflate(R.layout.u5, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
