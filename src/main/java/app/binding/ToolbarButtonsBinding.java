/*
 * Inflates R.layout.G0, or wraps a view of that layout, and exposes its LinearLayout root with six
 * children: two ImageButtons, two LinearLayouts and two VerticalTextViews. bind looks up each
 * child by id in a fixed order and constructs the binding only if every lookup succeeds. On the
 * first miss it throws with that id's resource name. Both inflate overloads hand the inflated root
 * to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding with two buttons, two layouts and two labels.
 */
public final class ToolbarButtonsBinding implements ViewBinding {
    /**
     * This is the view given to bind, cast to LinearLayout, and getRoot returns it.
     */
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final ImageButton firstButton;

    @NonNull
    public final ImageButton secondButton;

    @NonNull
    public final LinearLayout firstLayout;

    @NonNull
    public final LinearLayout secondLayout;

    @NonNull
    public final VerticalTextView firstText;

    @NonNull
    public final VerticalTextView secondText;

    private ToolbarButtonsBinding(@NonNull LinearLayout root, @NonNull ImageButton firstButton,
            @NonNull ImageButton secondButton, @NonNull LinearLayout firstLayout,
            @NonNull LinearLayout secondLayout, @NonNull VerticalTextView firstText,
            @NonNull VerticalTextView secondText) {
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.firstLayout = firstLayout;
        this.secondLayout = secondLayout;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ToolbarButtonsBinding bind(@NonNull View rootView) {
        // Any missing child leaves the block and ends in the error below.
        int id;
        // The lookups run f4, t4, l5, p5, oc, Dc, and id tracks the current one. If the first four
        // resolve but R.id.oc does not, the break leaves id at R.id.oc, the message names it, and
        // R.id.Dc is not searched. Reordering these steps therefore changes which id is reported
        // when several are absent.
        missingId: {
            id = R.id.f4;
            ImageButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = R.id.t4;
            ImageButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = R.id.l5;
            LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
            if (firstLayout == null) {
                break missingId;
            }

            id = R.id.p5;
            LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
            if (secondLayout == null) {
                break missingId;
            }

            id = R.id.oc;
            VerticalTextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = R.id.Dc;
            VerticalTextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            // The constructor's parameter order must match this argument order. Swapping the two
            // buttons or the two texts here would silently attach each field to the wrong view.
            return new ToolbarButtonsBinding((LinearLayout) rootView, firstButton, secondButton,
                    firstLayout, secondLayout, firstText, secondText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ToolbarButtonsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarButtonsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false returns the layout's own root for bind, while parent can still
        // provide layout params. A true attachToParent requires a non-null parent, since addView
        // is called on it.
        View root = inflater.inflate(R.layout.G0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
