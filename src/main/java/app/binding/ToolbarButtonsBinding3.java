/*
 * Binds a LinearLayout that holds six image buttons, each found under its own id from R.id.U2 to
 * R.id.Z2. bind checks them in that order and returns a binding only when all six exist, so
 * callers may use every button field without null checks. inflate builds layout V and passes the
 * root to bind, attaching it to parent only when asked.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

public final class ToolbarButtonsBinding3 implements ViewBinding {
    @NonNull
    private final LinearLayout root;
    /**
     * One of six required buttons; the numbering follows the lookup order in bind, U2 for button1
     * through Z2 for button6.
     */
    @NonNull
    public final ImageButton button1;
    @NonNull
    public final ImageButton button2;
    @NonNull
    public final ImageButton button3;
    @NonNull
    public final ImageButton button4;
    @NonNull
    public final ImageButton button5;
    @NonNull
    public final ImageButton button6;

    private ToolbarButtonsBinding3(@NonNull LinearLayout root, @NonNull ImageButton button1 , @NonNull ImageButton button2 , @NonNull ImageButton button3 , @NonNull ImageButton button4 , @NonNull ImageButton button5 , @NonNull ImageButton button6 ) {
        this.root = root;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.button4 = button4;
        this.button5 = button5;
        this.button6 = button6;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ToolbarButtonsBinding3 bind(@NonNull View rootView) {
            // Every child view is required; the first missing one is reported by its resource name.
            int id;
            missingId: {
                // Lookups run in a fixed order, so only the earliest missing id is reported. For
                // example, if V2 and X2 are both absent, id is R.id.V2 when the block is left, and
                // X2 is never checked.
                id = R.id.U2;
                ImageButton button1 = ViewBindings.findChildViewById(rootView, id);
                if (button1 == null) {
                    break missingId;
                }

                id = R.id.V2;
                ImageButton button2 = ViewBindings.findChildViewById(rootView, id);
                if (button2 == null) {
                    break missingId;
                }

                id = R.id.W2;
                ImageButton button3 = ViewBindings.findChildViewById(rootView, id);
                if (button3 == null) {
                    break missingId;
                }

                id = R.id.X2;
                ImageButton button4 = ViewBindings.findChildViewById(rootView, id);
                if (button4 == null) {
                    break missingId;
                }

                id = R.id.Y2;
                ImageButton button5 = ViewBindings.findChildViewById(rootView, id);
                if (button5 == null) {
                    break missingId;
                }

                id = R.id.Z2;
                ImageButton button6 = ViewBindings.findChildViewById(rootView, id);
                if (button6 == null) {
                    break missingId;
                }

                // All six buttons were found; the cast requires rootView to be a LinearLayout.
                return new ToolbarButtonsBinding3((LinearLayout) rootView, button1, button2, button3, button4, button5, button6);
            }
            // id holds the id of the first button whose lookup returned null.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ToolbarButtonsBinding3 inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflated root has no layout params from a container until a caller
        // adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarButtonsBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached keeps the return value as the layout root, which bind then searches
        // and casts; when attachToParent is true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.V, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
