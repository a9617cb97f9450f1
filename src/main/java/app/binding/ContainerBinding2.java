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

/**
 * ViewBinding for {@code R.layout.s} — a LinearLayout that includes
 * {@link VideoItemBinding}'s layout as a child.
 */
public final class ContainerBinding2 implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    /** The included child layout. */
    @NonNull
    public final VideoItemBinding content;

    private ContainerBinding2(@NonNull LinearLayout root, @NonNull VideoItemBinding content) {
        this.root = root;
        this.content = content;
    }

    /** Finds views in an already-inflated hierarchy. */
    @NonNull
    public static ContainerBinding2 bind(@NonNull View view) {
        // s2 is the id of the included child layout's root in this container.
        int id = R.id.s2;
        View childView = ViewBindings.findChildViewById(view, id);
        // The include must be present; without it no nested binding can be built.
        if (childView == null) {
            String missingId = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The nested bind performs its own checks and throws with its own missing id if the
        // included layout lacks a required view.
        VideoItemBinding content = VideoItemBinding.bind(childView);
        // The cast assumes the container root is a LinearLayout.
        return new ContainerBinding2((LinearLayout) view, content);
    }

    /** Inflates the {@code s} layout without attaching to a parent. */
    @NonNull
    public static ContainerBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /** Inflates the {@code s} layout and optionally attaches it to {@code parent}. */
    @NonNull
    public static ContainerBinding2 inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached so bind gets this layout's root, which the include lookup needs.
        View root = inflater.inflate(R.layout.s, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
