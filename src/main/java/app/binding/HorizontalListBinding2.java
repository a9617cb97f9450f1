/*
 * Wraps a LinearLayoutCompat-rooted layout and exposes an image button, a HorizontalListView and a
 * RelativeLayout found inside it. Both inflate overloads inflate the layout resource and pass the
 * result to bind; the one-argument form uses no parent and never attaches. bind resolves the three
 * children in a fixed order and builds the binding only when all are present. Otherwise it throws
 * a NullPointerException naming the first absent id. The fields are final and set once in the
 * private constructor, so a binding always refers to the same views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.horizontalrefreshlayout.HorizontalListView;
import com.solranor.im.R;

public final class HorizontalListBinding2 implements ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final ImageButton imageButton;

    @NonNull
    public final HorizontalListView horizontalListView;

    @NonNull
    public final RelativeLayout relativeLayout;

    private HorizontalListBinding2(@NonNull LinearLayoutCompat rootView, @NonNull ImageButton imageButton, @NonNull HorizontalListView horizontalListView, @NonNull RelativeLayout relativeLayout) {
        this.rootView = rootView;
        this.imageButton = imageButton;
        this.horizontalListView = horizontalListView;
        this.relativeLayout = relativeLayout;
    }

    @NonNull
    public static HorizontalListBinding2 bind(@NonNull View view) {
        // Children are checked in this order and id tracks the current one, so the exception names
        // the first view not found.
        int id = R.id.Q2;
        ImageButton imageButton = ViewBindings.findChildViewById(view, id);
        if (imageButton != null) {
            id = R.id.d5;
            HorizontalListView horizontalListView = ViewBindings.findChildViewById(view, id);
            if (horizontalListView != null) {
                id = R.id.V9;
                RelativeLayout relativeLayout = ViewBindings.findChildViewById(view, id);
                // The root is cast only after every child is found. A root of another type that
                // has all children present therefore fails with ClassCastException here, not with
                // the missing-view message.
                if (relativeLayout != null)
                    return new HorizontalListBinding2((LinearLayoutCompat) view, imageButton, horizontalListView, relativeLayout);
            }
        }
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static HorizontalListBinding2 inflate(@NonNull LayoutInflater inflater) {
        return HorizontalListBinding2.inflate(inflater, null, false);
    }

    @NonNull
    public static HorizontalListBinding2 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent false, the parent still shapes the root's layout params. With
        // attachToParent true, a null parent fails at addView.
        View view = inflater.inflate(R.layout.k, parent, false);
        if (attachToParent)
            parent.addView(view);
        return HorizontalListBinding2.bind(view);
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return this.rootView;
    }
}
