/*
 * Inflates R.layout.g2, or wraps a view of that layout, and exposes its RelativeLayout root with a
 * BorderImageView, a HorizontalListView and an ImageView. bind resolves the three children by id
 * and passes them to the private constructor. If any is missing it throws with that id's resource
 * name. The inflate overloads differ only in whether a parent is used and whether the root is
 * added to it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding with a BorderImageView, a HorizontalListView and an icon view.
 */
public final class HorizontalListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;

    @NonNull
    public final HorizontalListView list;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final BorderImageView image;

    /**
     * The parameters run image, list, icon, unlike the field declarations. bind passes its
     * arguments in this same order, so both must change together.
     */
    private HorizontalListBinding(@NonNull RelativeLayout root, @NonNull BorderImageView image,
                                  @NonNull HorizontalListView list, @NonNull ImageView icon) {
        this.root = root;
        this.image = image;
        this.list = list;
        this.icon = icon;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static HorizontalListBinding bind(@NonNull View rootView) {
        // Any missing child leaves the block and ends in the error below.
        int id;
        // The lookups go F, I2, j4. If R.id.F is present but R.id.I2 is not, id stays at R.id.I2,
        // the error names it, and R.id.j4 is skipped.
        missingId: {
            id = R.id.F;
            BorderImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.I2;
            HorizontalListView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = R.id.j4;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // This cast requires the layout root to be a RelativeLayout; otherwise
            // ClassCastException is thrown after all three lookups have succeeded.
            return new HorizontalListBinding((RelativeLayout) rootView, image, list, icon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static HorizontalListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HorizontalListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // inflate must return the layout's own root for bind, so attachToRoot stays false and
        // addView attaches it afterwards. That addView call needs a non-null parent.
        View root = inflater.inflate(R.layout.g2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
