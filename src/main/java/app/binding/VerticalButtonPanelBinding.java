/*
 * Inflates R.layout.g4, or wraps a view of that layout, and exposes its LinearLayout root, three
 * VerticalButtons, three VerticalTextViews and a nested BorderTextBinding3. bind finds each child
 * by id in a fixed order. For R.id.u7 it first checks the view exists and then builds the nested
 * binding from it with BorderTextBinding3.bind. If any id is missing, bind throws naming that id.
 * The inflate overloads delegate to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.widgets.VerticalButton;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding with three buttons, three vertical texts and an included panel.
 */
public final class VerticalButtonPanelBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final VerticalButton firstButton;

    @NonNull
    public final VerticalButton secondButton;

    @NonNull
    public final VerticalButton thirdButton;

    @NonNull
    public final VerticalTextView firstText;

    /**
     * This holds a binding object, not a view: it is BorderTextBinding3.bind applied to the child
     * with id R.id.u7.
     */
    @NonNull
    public final BorderTextBinding3 panel;

    @NonNull
    public final VerticalTextView secondText;

    @NonNull
    public final VerticalTextView thirdText;

    private VerticalButtonPanelBinding(@NonNull LinearLayout root,
            @NonNull VerticalButton firstButton, @NonNull VerticalButton secondButton,
            @NonNull VerticalButton thirdButton, @NonNull VerticalTextView firstText,
            @NonNull BorderTextBinding3 panel, @NonNull VerticalTextView secondText,
            @NonNull VerticalTextView thirdText) {
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.firstText = firstText;
        this.panel = panel;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static VerticalButtonPanelBinding bind(@NonNull View rootView) {
        // Any missing child leaves the block and ends in the error below.
        int id;
        // id follows the order a0, f0, h0, N6, u7, h8, P9. If everything up to R.id.N6 resolves
        // but R.id.u7 does not, id is left at R.id.u7 and the exception names it. In that case
        // BorderTextBinding3.bind, R.id.h8 and R.id.P9 are all skipped.
        missingId: {
            id = R.id.a0;
            VerticalButton firstButton = ViewBindings.findChildViewById(rootView, id);
            if (firstButton == null) {
                break missingId;
            }

            id = R.id.f0;
            VerticalButton secondButton = ViewBindings.findChildViewById(rootView, id);
            if (secondButton == null) {
                break missingId;
            }

            id = R.id.h0;
            VerticalButton thirdButton = ViewBindings.findChildViewById(rootView, id);
            if (thirdButton == null) {
                break missingId;
            }

            id = R.id.N6;
            VerticalTextView firstText = ViewBindings.findChildViewById(rootView, id);
            if (firstText == null) {
                break missingId;
            }

            id = R.id.u7;
            // The lookup is typed as View because only BorderTextBinding3.bind needs its concrete
            // type.
            View panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }
            // This call comes after the null check, so it always receives a real view. Anything it
            // throws passes straight out of bind and is not turned into the missing-id message
            // below.
            BorderTextBinding3 binding_panel = BorderTextBinding3.bind(panel);

            id = R.id.h8;
            VerticalTextView secondText = ViewBindings.findChildViewById(rootView, id);
            if (secondText == null) {
                break missingId;
            }

            id = R.id.P9;
            VerticalTextView thirdText = ViewBindings.findChildViewById(rootView, id);
            if (thirdText == null) {
                break missingId;
            }

            // The cast needs the root to be a LinearLayout, and binding_panel is passed where the
            // constructor expects the nested binding.
            return new VerticalButtonPanelBinding((LinearLayout) rootView, firstButton, secondButton,
                    thirdButton, firstText, binding_panel, secondText, thirdText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static VerticalButtonPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VerticalButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the inflated root rather than parent, which is
        // what bind must receive. When attachToParent is true, parent must be non-null for
        // addView.
        View root = inflater.inflate(R.layout.g4, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
