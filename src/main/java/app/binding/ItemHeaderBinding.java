/*
 * Binds an icon, two plain views and three vertical labels that a layout places inside a container
 * the caller supplies. This holder does not own its root: getRoot returns the container that was
 * passed in. bind resolves the six children in order and either builds the holder or throws with
 * the resource name of the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public final class ItemHeaderBinding implements ViewBinding {
    /**
     * Typed as a plain View because it is whatever view bind was given, and it is never cast.
     */
    @NonNull
    private final View root;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final View divider;

    @NonNull
    public final View spacer;

    @NonNull
    public final VerticalTextView labelOne;

    @NonNull
    public final VerticalTextView labelTwo;

    @NonNull
    public final VerticalTextView labelThree;

    private ItemHeaderBinding(@NonNull View root, @NonNull ImageView icon, @NonNull View divider,
            @NonNull View spacer, @NonNull VerticalTextView labelOne,
            @NonNull VerticalTextView labelTwo, @NonNull VerticalTextView labelThree) {
        this.root = root;
        this.icon = icon;
        this.divider = divider;
        this.spacer = spacer;
        this.labelOne = labelOne;
        this.labelTwo = labelTwo;
        this.labelThree = labelThree;
    }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }

    // Inflates the layout directly into parent and binds parent as the root.
    @NonNull
    public static ItemHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // NonNull is not enforced at runtime, so this explicit check fails fast with a named
        // exception before inflation.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches to a non-null root, so the new views become children
        // of parent. The value it returns is parent, which is why it is not kept.
        inflater.inflate(R.layout.O0, parent);
        // bind searches below parent, so the lookups succeed as long as the inflated children
        // exist somewhere in parent's tree.
        return bind(parent);
    }

    @NonNull
    public static ItemHeaderBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // If, say, the spacer lookup fails, the icon and divider were already found, but id is
            // R.id.m7 when the block breaks.
            id = R.id.H4;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.l7;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.m7;
            View spacer = ViewBindings.findChildViewById(rootView, id);
            if (spacer == null) {
                break missingId;
            }

            id = R.id.Bc;
            VerticalTextView labelOne = ViewBindings.findChildViewById(rootView, id);
            if (labelOne == null) {
                break missingId;
            }

            id = R.id.Fc;
            VerticalTextView labelTwo = ViewBindings.findChildViewById(rootView, id);
            if (labelTwo == null) {
                break missingId;
            }

            id = R.id.Kc;
            VerticalTextView labelThree = ViewBindings.findChildViewById(rootView, id);
            if (labelThree == null) {
                break missingId;
            }

            // No cast is applied to rootView, so any View type is accepted as the root.
            return new ItemHeaderBinding(rootView, icon, divider, spacer, labelOne, labelTwo,
                    labelThree);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
