/*
 * Binds a FrameLayout-rooted layout holding two VerticalTextViews. inflate creates the view from
 * the layout resource and always routes it through bind. bind looks up the two text views in order
 * and either wraps them with the root or throws a NullPointerException naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public final class VerticalTextPairBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final VerticalTextView firstTextView;

    @NonNull
    public final VerticalTextView secondTextView;

    private VerticalTextPairBinding(@NonNull FrameLayout rootView, @NonNull VerticalTextView firstTextView, @NonNull VerticalTextView secondTextView) {
        this.rootView = rootView;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
    }

    @NonNull
    public static VerticalTextPairBinding bind(@NonNull View view) {
        // id holds the id being looked up so the failure message names the first missing text view.
        int id = R.id.v9;
        VerticalTextView firstTextView = ViewBindings.findChildViewById(view, id);
        if (firstTextView != null) {
            id = R.id.y9;
            // Runs only after the first text view was found, so a failure at this point leaves id
            // as R.id.y9 in the message.
            VerticalTextView secondTextView = ViewBindings.findChildViewById(view, id);
            if (secondTextView != null)
                return new VerticalTextPairBinding((FrameLayout) view, firstTextView, secondTextView);
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static VerticalTextPairBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so the root's layout_ attributes are not turned into layout params
        // and nothing is attached.
        return VerticalTextPairBinding.inflate(inflater, null, false);
    }

    @NonNull
    public static VerticalTextPairBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is fixed at false, so inflate returns the new view itself, which bind needs
        // as its root.
        View view = inflater.inflate(R.layout.l0, parent, false);
        if (attachToParent)
            parent.addView(view);
        return VerticalTextPairBinding.bind(view);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
