/*
 * Binds a row layout whose root is a LinearLayout, holding an image view and an edit text found
 * under the root. The root is stored twice, as root and as container, so callers can reach it
 * either way. inflate builds the view from layout v0 and passes it to bind. bind fails with a
 * NullPointerException naming the first child id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.verticalwidget.VerticalTextAppearanceEditText;

public final class EditTextRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final ImageView imageView;
    /**
     * Same object as root: bind casts rootView itself rather than looking it up by id.
     */
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final VerticalTextAppearanceEditText editText;

    private EditTextRowBinding(@NonNull LinearLayout root, @NonNull ImageView imageView , @NonNull LinearLayout container , @NonNull VerticalTextAppearanceEditText editText ) {
        this.root = root;
        this.imageView = imageView;
        this.container = container;
        this.editText = editText;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static EditTextRowBinding bind(@NonNull View rootView) {
            // Every child view is required; the first missing one is reported by its resource name.
            int id;
            missingId: {
                id = R.id.J4;
                ImageView imageView = ViewBindings.findChildViewById(rootView, id);
                if (imageView == null) {
                    break missingId;
                }

                // No lookup and no null check here, because the root view is used directly; id
                // still holds R.id.J4 at this point.
                LinearLayout container = (LinearLayout) rootView;

                id = R.id.Fd;
                VerticalTextAppearanceEditText editText = ViewBindings.findChildViewById(rootView, id);
                if (editText == null) {
                    break missingId;
                }

                // rootView must be a LinearLayout; otherwise the cast throws ClassCastException
                // after both children were found.
                return new EditTextRowBinding((LinearLayout) rootView, imageView, container, editText);
            }
            // id names whichever lookup failed, R.id.J4 or R.id.Fd.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static EditTextRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditTextRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation stays unattached so that bind gets the layout root; when attachToParent is
        // true, parent must be non-null for addView.
        View root = inflater.inflate(R.layout.v0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
