/*
 * Binds the s5 layout, a LinearLayout root holding a label LinearLayout and a vertical edit text,
 * to typed fields. The inflate overloads build the tree and call bind, which requires both
 * children to be present. Only two ids are looked up; the contentLayout field reuses the root view
 * itself.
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
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;

/**
 * ViewBinding for {@code R.layout.s5} — a LinearLayout containing a
 * nested LinearLayout and a VerticalTextAppearanceEditText for input.
 */
public final class EditTextBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final LinearLayout labelLayout;
    @NonNull
    public final VerticalTextAppearanceEditText editText;
    @NonNull
    public final LinearLayout contentLayout;

    private EditTextBinding(@NonNull LinearLayout root,
            @NonNull LinearLayout labelLayout,
            @NonNull VerticalTextAppearanceEditText editText,
            @NonNull LinearLayout contentLayout) {
        this.root = root;
        this.labelLayout = labelLayout;
        this.editText = editText;
        this.contentLayout = contentLayout;
    }

    @NonNull
    public static EditTextBinding bind(@NonNull View view) {
        int id = R.id.q0;
        LinearLayout labelLayout = ViewBindings.findChildViewById(view, id);
        if (labelLayout != null) {
            id = R.id.J1;
            VerticalTextAppearanceEditText editText = ViewBindings.findChildViewById(view, id);
            if (editText != null) {
                // contentLayout is given view itself rather than a looked-up child, so
                // contentLayout and getRoot() return the same LinearLayout. Changes made through
                // either field affect the root.
                return new EditTextBinding((LinearLayout) view, labelLayout, editText, (LinearLayout) view);
            }
        }
        // id holds whichever lookup last failed: q0 if the label layout is absent, otherwise J1.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static EditTextBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditTextBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.s5, parent, false);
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
