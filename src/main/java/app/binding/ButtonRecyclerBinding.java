/*
 * Holds the views of one inflated layout: a FrameLayout root, two BainuImageButton children and a
 * RecyclerView. Both inflate overloads build the view tree and hand its root to bind. bind can
 * also be called directly on a tree inflated elsewhere. bind resolves each child by id and either
 * returns a binding with every field set or throws.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.BainuImageButton;

/**
 * View binding 类,对应布局 {@link com.solranor.im.R.layout#C0}
 */
public final class ButtonRecyclerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final BainuImageButton commit;

    @NonNull
    public final RecyclerView imageList;

    @NonNull
    public final BainuImageButton pick;

    private ButtonRecyclerBinding(@NonNull FrameLayout rootView,
            @NonNull BainuImageButton commit, @NonNull RecyclerView imageList,
            @NonNull BainuImageButton pick) {
        this.rootView = rootView;
        this.commit = commit;
        this.imageList = imageList;
        this.pick = pick;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ButtonRecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is passed to the inflater as false on purpose. With true, the inflater
        // would return the parent rather than the new root, and bind needs the root. The parent
        // still supplies layout params.
        View root = inflater.inflate(R.layout.C0, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonRecyclerBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup stores its id before searching, so when a check breaks out of this block the
        // code after it knows which view was missing. The lookups stop at the first failure.
        missingId: {
            id = R.id.A1;
            BainuImageButton commit = ViewBindings.findChildViewById(rootView, id);
            if (commit == null) {
                break missingId;
            }

            id = R.id.j8;
            RecyclerView imageList = ViewBindings.findChildViewById(rootView, id);
            if (imageList == null) {
                break missingId;
            }

            id = R.id.P8;
            BainuImageButton pick = ViewBindings.findChildViewById(rootView, id);
            if (pick == null) {
                break missingId;
            }

            return new ButtonRecyclerBinding((FrameLayout) rootView, commit, imageList, pick);
        }
        // getResourceName turns the numeric id into its resource name for the message, and the
        // failure surfaces as a NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
