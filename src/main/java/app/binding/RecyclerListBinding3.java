/*
 * Binds a LinearLayout-rooted layout that contains a nested LinearLayout, a RecyclerView and a
 * SelectTextView. Each inflate call inflates the layout resource and ends in bind, so inflated
 * views and existing views are checked the same way. bind looks the children up one at a time and
 * stops at the first null. Only when all three are found does it cast the root and build the
 * immutable binding, whose root stays reachable through getRoot.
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
import com.solranor.im.components.SelectTextView;

public final class RecyclerListBinding3 implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout linearLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SelectTextView selectTextView;

    private RecyclerListBinding3(@NonNull LinearLayout rootView, @NonNull LinearLayout linearLayout, @NonNull RecyclerView recyclerView, @NonNull SelectTextView selectTextView) {
        this.rootView = rootView;
        this.linearLayout = linearLayout;
        this.recyclerView = recyclerView;
        this.selectTextView = selectTextView;
    }

    @NonNull
    public static RecyclerListBinding3 bind(@NonNull View view) {
        // id always holds the id of the view being looked up, so on failure the exception names
        // exactly the first missing child.
        int id = R.id.y5;
        // findChildViewById searches below the given view, not the view itself, and yields null
        // when view is not a ViewGroup. Such a root is therefore reported as missing the first id.
        LinearLayout linearLayout = ViewBindings.findChildViewById(view, id);
        if (linearLayout != null) {
            id = R.id.E8;
            RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
            if (recyclerView != null) {
                id = R.id.Gc;
                SelectTextView selectTextView = ViewBindings.findChildViewById(view, id);
                if (selectTextView != null) {
                    return new RecyclerListBinding3((LinearLayout) view, linearLayout, recyclerView, selectTextView);
                }
            }
        }
        // Reached only when a required child is absent; getResourceName also throws if id is not a
        // valid resource id.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static RecyclerListBinding3 inflate(@NonNull LayoutInflater inflater) {
        return RecyclerListBinding3.inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerListBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while not attaching keeps its layout params for the root. The attach step
        // is a separate addView, which needs a non-null parent when attachToParent is true.
        View view = inflater.inflate(R.layout.K2, parent, false);
        if (attachToParent)
            parent.addView(view);
        return RecyclerListBinding3.bind(view);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
