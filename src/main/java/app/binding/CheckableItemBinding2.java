/*
 * Binds a checkable row rooted at a LinearLayout, holding a CheckBox, an inner LinearLayout and
 * two vertical labels. The inflate overloads create the view tree from the layout resource and
 * pass it to bind. bind resolves the four children in field order and builds a holder whose fields
 * never change afterwards. If a lookup fails it throws, and no holder is created.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public final class CheckableItemBinding2 implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final CheckBox checkBox;

    /**
     * Looked up by id below the root, so unlike getRoot() it is a separate view.
     */
    @NonNull
    public final LinearLayout contentContainer;

    @NonNull
    public final VerticalTextView primaryLabel;

    @NonNull
    public final VerticalTextView secondaryLabel;

    private CheckableItemBinding2(@NonNull LinearLayout root, @NonNull CheckBox checkBox,
            @NonNull LinearLayout contentContainer, @NonNull VerticalTextView primaryLabel,
            @NonNull VerticalTextView secondaryLabel) {
        this.root = root;
        this.checkBox = checkBox;
        this.contentContainer = contentContainer;
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Shorthand for inflating with no parent and without attaching.
     */
    @NonNull
    public static CheckableItemBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static CheckableItemBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater does not attach the view, so the returned view is the layout root itself.
        // addView attaches it only when asked, which requires a non-null parent.
        View root = inflater.inflate(R.layout.o4, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CheckableItemBinding2 bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // ViewBindings.findChildViewById searches below rootView and returns null when nothing
            // has this id. Its generic result is cast on assignment, so a view of the wrong type
            // raises ClassCastException instead of null.
            id = R.id.Z0;
            CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.g5;
            LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
            if (contentContainer == null) {
                break missingId;
            }

            id = R.id.w7;
            VerticalTextView primaryLabel = ViewBindings.findChildViewById(rootView, id);
            if (primaryLabel == null) {
                break missingId;
            }

            id = R.id.ic;
            VerticalTextView secondaryLabel = ViewBindings.findChildViewById(rootView, id);
            if (secondaryLabel == null) {
                break missingId;
            }

            // The root cast assumes the layout's top-level element is a LinearLayout.
            return new CheckableItemBinding2((LinearLayout) rootView, checkBox, contentContainer,
                    primaryLabel, secondaryLabel);
        }
        // id still holds the lookup that failed, because each step assigns id before searching.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
