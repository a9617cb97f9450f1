/*
 * Binds a header row whose root is a RelativeLayout, holding a close button, two vertical text
 * views and a nested ComposeBarBinding for an included bar. inflate builds the view from layout V1
 * and hands it to bind. bind checks the four ids in order and throws on the first one missing. The
 * nested binding is created inside bind, so a HeaderRowBinding always carries a ready
 * ComposeBarBinding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public final class HeaderRowBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout root;
    @NonNull
    public final ImageButton closeButton;
    /**
     * Nested binding built by ComposeBarBinding.bind on the view found under R.id.C3, so callers
     * reach the bar's children through it.
     */
    @NonNull
    public final ComposeBarBinding headerItem;
    @NonNull
    public final VerticalTextView textView1;
    @NonNull
    public final VerticalTextView textView2;

    private HeaderRowBinding(@NonNull RelativeLayout root, @NonNull ImageButton closeButton , @NonNull ComposeBarBinding headerItem , @NonNull VerticalTextView textView1 , @NonNull VerticalTextView textView2 ) {
        this.root = root;
        this.closeButton = closeButton;
        this.headerItem = headerItem;
        this.textView1 = textView1;
        this.textView2 = textView2;
    }

    @NonNull
    @Override
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static HeaderRowBinding bind(@NonNull View rootView) {
            // Every child view is required; the first missing one is reported by its resource name.
            int id;
            missingId: {
                id = R.id.a3;
                ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
                if (closeButton == null) {
                    break missingId;
                }

                id = R.id.C3;
                // Kept as a plain View because ComposeBarBinding.bind on the next line provides
                // the typed access.
                View headerItem = ViewBindings.findChildViewById(rootView, id);
                if (headerItem == null) {
                    break missingId;
                }
                ComposeBarBinding binding_headerItem = ComposeBarBinding.bind(headerItem);

                // Only reached once the close button and the bar were both found; a missing text
                // view is reported by its own id.
                id = R.id.ld;
                VerticalTextView textView1 = ViewBindings.findChildViewById(rootView, id);
                if (textView1 == null) {
                    break missingId;
                }

                id = R.id.qd;
                VerticalTextView textView2 = ViewBindings.findChildViewById(rootView, id);
                if (textView2 == null) {
                    break missingId;
                }

                // The cast requires rootView to be a RelativeLayout.
                return new HeaderRowBinding((RelativeLayout) rootView, closeButton, binding_headerItem, textView1, textView2);
            }
            // id holds the first id among a3, C3, ld and qd that returned null.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static HeaderRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HeaderRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is inflated detached so that bind runs on the layout root and not on parent; if
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(R.layout.V1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
