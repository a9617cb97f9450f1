/*
 * Binds a LinearLayout-rooted layout holding two FollowListView2 children. The inflate overloads
 * create the tree and pass it to bind. bind resolves the two lists in order and builds the holder,
 * or throws with the resource name of the first missing list. The root is exposed twice, once
 * through getRoot() and once as container.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.FollowListView2;

public final class FollowListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    /**
     * Same instance as root. No lookup is made for it, so it can never trigger the missing-view
     * exception.
     */
    @NonNull
    public final LinearLayout container;

    @NonNull
    public final FollowListView2 leftList;

    @NonNull
    public final FollowListView2 rightList;

    private FollowListBinding(@NonNull LinearLayout root, @NonNull LinearLayout container,
            @NonNull FollowListView2 leftList, @NonNull FollowListView2 rightList) {
        this.root = root;
        this.container = container;
        this.leftList = leftList;
        this.rightList = rightList;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Equivalent to the three-argument form with a null parent and no attaching.
     */
    @NonNull
    public static FollowListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FollowListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only contributes layout params here. When attachToParent is true, addView is
        // called on it, so it must then be non-null.
        View root = inflater.inflate(R.layout.o, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FollowListBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // The root is cast before any lookup, so a wrong root type fails with
            // ClassCastException rather than the missing-view error.
            LinearLayout container = (LinearLayout) rootView;

            id = R.id.h2;
            FollowListView2 leftList = ViewBindings.findChildViewById(rootView, id);
            if (leftList == null) {
                break missingId;
            }

            id = R.id.i2;
            FollowListView2 rightList = ViewBindings.findChildViewById(rootView, id);
            if (rightList == null) {
                break missingId;
            }

            return new FollowListBinding((LinearLayout) rootView, container, leftList, rightList);
        }
        // id names the list whose lookup returned null, for example R.id.i2 when only the second
        // list is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
