/*
 * Binds the S2 layout, a FrameLayout root holding a RecyclerView and a ViewPager2, to typed
 * fields. The inflate overloads create the tree and hand it to bind. bind requires both children
 * and throws a NullPointerException naming the first one it cannot find.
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
import androidx.viewpager2.widget.ViewPager2;

import com.solranor.im.R;

/**
 * ViewBinding for {@code R.layout.S2} — a FrameLayout containing
 * a RecyclerView and a ViewPager2.
 */
public final class RecyclerPagerBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final ViewPager2 pager;

    private RecyclerPagerBinding(@NonNull FrameLayout root,
            @NonNull RecyclerView recyclerView, @NonNull ViewPager2 pager) {
        this.root = root;
        this.recyclerView = recyclerView;
        this.pager = pager;
    }

    @NonNull
    public static RecyclerPagerBinding bind(@NonNull View view) {
        // The RecyclerView is resolved first. If it is missing, the pager is never searched for
        // and the message names k8.
        int id = R.id.k8;
        RecyclerView recyclerView = ViewBindings.findChildViewById(view, id);
        if (recyclerView != null) {
            id = R.id.sb;
            ViewPager2 pager = ViewBindings.findChildViewById(view, id);
            if (pager != null) {
                // The root must be a FrameLayout; the cast throws ClassCastException otherwise.
                return new RecyclerPagerBinding((FrameLayout) view, recyclerView, pager);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static RecyclerPagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerPagerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is not attached during inflation. When attachToParent is true, parent must be
        // non-null for addView to succeed.
        View root = inflater.inflate(R.layout.S2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }
}
