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
 * ViewBinding for {@code R.layout.S4} — a single RecyclerView.
 */
public final class RecyclerViewBinding4 implements ViewBinding {

    @NonNull
    private final RecyclerView root;

    /** RecyclerView — the root view itself is this RecyclerView. */
    @NonNull
    public final RecyclerView recyclerView;

    private RecyclerViewBinding4(@NonNull RecyclerView root, @NonNull RecyclerView recyclerView) {
        this.root = root;
        this.recyclerView = recyclerView;
    }

    /** Wraps the already-inflated root {@code view}. */
    @NonNull
    public static RecyclerViewBinding4 bind(@NonNull View view) {
        // Kept as a runtime check because the NonNull annotation does not stop a null argument at
        // run time.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // The layout root itself is the RecyclerView, so no child lookup is done; a different root
        // type throws ClassCastException.
        RecyclerView recyclerView = (RecyclerView) view;
        // root and recyclerView are the same object.
        return new RecyclerViewBinding4(recyclerView, recyclerView);
    }

    /** Inflates the {@code S4} layout without attaching to a parent. */
    @NonNull
    public static RecyclerViewBinding4 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /** Inflates the {@code S4} layout and optionally attaches it to {@code parent}. */
    @NonNull
    public static RecyclerViewBinding4 inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // bind casts the returned root directly, so it must be the RecyclerView itself, which it
        // is only when inflate is not told to attach.
        View root = inflater.inflate(R.layout.S4, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attaching.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override
    public RecyclerView getRoot() {
        return root;
    }
}
