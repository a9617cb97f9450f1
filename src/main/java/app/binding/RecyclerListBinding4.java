/*
 * Wraps a layout whose root is itself a RecyclerView. inflate creates that view and passes it to
 * bind. bind makes no child lookups and only casts the root, so binding cannot fail because a view
 * is missing.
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

public final class RecyclerListBinding4 implements ViewBinding {
    @NonNull
    private final RecyclerView root;

    private RecyclerListBinding4(@NonNull RecyclerView root) {
        this.root = root;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return root;
    }

    @NonNull
    public static RecyclerListBinding4 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerListBinding4 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.o2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RecyclerListBinding4 bind(@NonNull View rootView) {
        // An explicit null check, since the annotation does not stop null at runtime. A root that
        // is not a RecyclerView fails the cast below with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new RecyclerListBinding4((RecyclerView) rootView);
    }
}
