/*
 * Wraps R.layout.g1, whose root is a RecyclerView. The root is exposed both through getRoot and
 * through the list field, so no child lookup is needed. inflate inflates the layout, optionally
 * attaches it and binds it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;

import androidx.viewbinding.ViewBinding;

/**
 * Binding whose root is a RecyclerView.
 */
public final class RecyclerListBinding implements ViewBinding {
    @NonNull
    private final RecyclerView root;

    /**
     * This always refers to the same RecyclerView as root, so configuring list also configures the
     * view returned by getRoot.
     */
    @NonNull
    public final RecyclerView list;

    private RecyclerListBinding(@NonNull RecyclerView root, @NonNull RecyclerView list) {
        this.root = root;
        this.list = list;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return root;
    }

    @NonNull
    public static RecyclerListBinding bind(@NonNull View rootView) {
        // A null view fails here with the message rootView. A view of another type fails at the
        // cast that follows.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        RecyclerView list = (RecyclerView) rootView;

        return new RecyclerListBinding(list, list);
    }

    @NonNull
    public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes the call return the RecyclerView rather than parent. addView
        // then attaches it by hand and needs parent to be non-null.
        View root = inflater.inflate(R.layout.g1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
