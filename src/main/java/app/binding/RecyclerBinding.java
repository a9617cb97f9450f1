/*
 * Wraps a layout whose root is itself a RecyclerView. bind performs no child lookups and stores
 * the same view both as the root and in the recyclerview field.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.solranor.im.R;

/**
 * <p>
 * View binding 类,对应布局 {@link com.solranor.im.R.layout#c1}
 * </p>
 */
public final class RecyclerBinding implements ViewBinding {
    @NonNull
    private final RecyclerView rootView;

    /**
     * Always the same object that getRoot returns.
     */
    @NonNull
    public final RecyclerView recyclerview;

    private RecyclerBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView recyclerview) {
        this.rootView = rootView;
        this.recyclerview = recyclerview;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching keeps the returned view as the RecyclerView root rather than
        // the parent.
        View root = inflater.inflate(R.layout.c1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerBinding bind(@NonNull View rootView) {
        // A null view is rejected with a NullPointerException carrying the message rootView. A
        // root of another type fails at the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        RecyclerView recyclerview = (RecyclerView) rootView;

        return new RecyclerBinding((RecyclerView) rootView, recyclerview);
    }
}
