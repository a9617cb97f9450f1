/*
 * Inflates R.layout.g, or wraps an existing view of that layout, and exposes its FrameLayout root
 * plus five children: a LinearLayout, two VerticalButtons and two VerticalTextViews. Both inflate
 * overloads call bind on the inflated root. bind checks the children one by one and either returns
 * a fully populated binding or throws with the resource name of the first missing id. Nothing is
 * looked up again after construction, because the fields are final.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding whose root is a FrameLayout holding a LinearLayout, two buttons and two texts.
 */
public final class FrameButtonPanelBinding implements ViewBinding {
    /**
     * This holds the view passed to bind, cast to FrameLayout, and getRoot returns it.
     */
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final LinearLayout panel;

    @NonNull
    public final VerticalButton firstButton;

    @NonNull
    public final VerticalButton secondButton;

    @NonNull
    public final VerticalTextView firstText;

    @NonNull
    public final VerticalTextView secondText;

    private FrameButtonPanelBinding(@NonNull FrameLayout root, @NonNull LinearLayout panel,
            @NonNull VerticalButton firstButton, @NonNull VerticalButton secondButton,
            @NonNull VerticalTextView firstText, @NonNull VerticalTextView secondText) {
        this.root = root;
        this.panel = panel;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static FrameButtonPanelBinding bind(@NonNull View rootView) {
        // Any missing child leaves the block and ends in the error below.
        int id;
        // The lookups run in the order n, o, p, r, Kd, and the first null stops the block with id
        // still set to that child's id. If R.id.n and R.id.o resolve but R.id.p does not, the
        // exception names R.id.p and the last two ids are not searched.
        missingId: {
            id = R.id.n;
            LinearLayout panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }

            id = R.id.o;
            VerticalButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = R.id.p;
            VerticalButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = R.id.r;
            VerticalTextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = R.id.Kd;
            VerticalTextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            // The cast fails with ClassCastException when the root view of the layout is not a
            // FrameLayout, even if every child was found.
            return new FrameButtonPanelBinding((FrameLayout) rootView, panel, firstButton,
                    secondButton, firstText, secondText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FrameButtonPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FrameButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the new root itself, so bind receives the
        // layout root and not parent. Attaching is then done by hand, so a true attachToParent
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.g, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
