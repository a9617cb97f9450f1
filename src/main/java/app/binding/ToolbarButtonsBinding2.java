/*
 * Binds a LinearLayout-rooted layout that holds four required ImageButtons, exposing them as final
 * fields in lookup order. inflate inflates the layout resource and hands it to bind. bind fetches
 * the buttons one after another and returns a binding only when all four exist; otherwise it
 * throws a NullPointerException built from the failing id's resource name. getRoot returns the
 * same LinearLayout that bind received.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;

public final class ToolbarButtonsBinding2 implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageButton firstButton;

    @NonNull
    public final ImageButton secondButton;

    @NonNull
    public final ImageButton thirdButton;

    @NonNull
    public final ImageButton fourthButton;

    private ToolbarButtonsBinding2(@NonNull LinearLayout rootView, @NonNull ImageButton firstButton, @NonNull ImageButton secondButton, @NonNull ImageButton thirdButton, @NonNull ImageButton fourthButton) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
    }

    @NonNull
    public static ToolbarButtonsBinding2 bind(@NonNull View view) {
        // Lookups run in a fixed order and stop at the first missing view; id then names that view
        // in the exception.
        int id = R.id.V;
        // Each result is assigned to ImageButton, so a view with that id but a different class
        // throws ClassCastException rather than the missing-view exception.
        ImageButton firstButton = ViewBindings.findChildViewById(view, id);
        if (firstButton != null) {
            id = R.id.W;
            ImageButton secondButton = ViewBindings.findChildViewById(view, id);
            if (secondButton != null) {
                id = R.id.X;
                ImageButton thirdButton = ViewBindings.findChildViewById(view, id);
                if (thirdButton != null) {
                    id = R.id.Y;
                    ImageButton fourthButton = ViewBindings.findChildViewById(view, id);
                    if (fourthButton != null)
                        return new ToolbarButtonsBinding2((LinearLayout) view, firstButton, secondButton, thirdButton, fourthButton);
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/entry form for the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ToolbarButtonsBinding2 inflate(@NonNull LayoutInflater inflater) {
        return ToolbarButtonsBinding2.inflate(inflater, null, false);
    }

    @NonNull
    public static ToolbarButtonsBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, the parent must be non-null because addView is called on it
        // directly. Passing parent here while not attaching still gives the root layout params
        // from it.
        View view = inflater.inflate(R.layout.k4, parent, false);
        if (attachToParent)
            parent.addView(view);
        return ToolbarButtonsBinding2.bind(view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
