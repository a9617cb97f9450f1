/*
 * Binds a LinearLayout that holds an image button and a RecyclerView. bind finds the two children
 * by id and uses the root view itself as the container field. The inflate overloads build the view
 * from layout v2 and then call bind. Any missing child stops bind with a NullPointerException
 * naming its id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BainuImageButton;

public final class ImageButtonListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;
    @NonNull
    public final BainuImageButton imageButton;
    /**
     * Same object as root, set from rootView in bind rather than looked up.
     */
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final RecyclerView recyclerView;

    private ImageButtonListBinding(@NonNull LinearLayout root, @NonNull BainuImageButton imageButton , @NonNull LinearLayout container , @NonNull RecyclerView recyclerView ) {
        this.root = root;
        this.imageButton = imageButton;
        this.container = container;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageButtonListBinding bind(@NonNull View rootView) {
            // Every child view is required; the first missing one is reported by its resource name.
            int id;
            missingId: {
                id = R.id.S2;
                BainuImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
                if (imageButton == null) {
                    break missingId;
                }

                // No null check needed, since rootView is the layout root; id stays R.id.S2 until
                // the next lookup.
                LinearLayout container = (LinearLayout) rootView;

                id = R.id.w8;
                RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
                if (recyclerView == null) {
                    break missingId;
                }

                // rootView must be a LinearLayout; the cast throws ClassCastException otherwise,
                // after both children were found.
                return new ImageButtonListBinding((LinearLayout) rootView, imageButton, container, recyclerView);
            }
            // Only R.id.S2 or R.id.w8 can be reported here.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ImageButtonListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageButtonListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating detached means bind always receives the inflated root; attaching afterwards
        // requires a non-null parent.
        View root = inflater.inflate(R.layout.v2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
