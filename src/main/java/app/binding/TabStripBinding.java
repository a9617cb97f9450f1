/*
 * Binds a horizontally scrolling strip rooted at a HorizontalScrollView, exposing three vertical
 * labels and a LinearLayoutCompat. The inflate overloads build the tree from the layout resource
 * and delegate to bind. bind resolves the four children in field order and builds the holder, or
 * throws with the resource name of the first child that is missing. The root is obtained by
 * casting, never by a lookup.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.widgets.VerticalTextView;

public final class TabStripBinding implements ViewBinding {
    @NonNull
    private final HorizontalScrollView root;

    @NonNull
    public final VerticalTextView tabOne;

    @NonNull
    public final VerticalTextView tabTwo;

    @NonNull
    public final LinearLayoutCompat tabContainer;

    @NonNull
    public final VerticalTextView tabThree;

    private TabStripBinding(@NonNull HorizontalScrollView root, @NonNull VerticalTextView tabOne,
            @NonNull VerticalTextView tabTwo, @NonNull LinearLayoutCompat tabContainer,
            @NonNull VerticalTextView tabThree) {
        this.root = root;
        this.tabOne = tabOne;
        this.tabTwo = tabTwo;
        this.tabContainer = tabContainer;
        this.tabThree = tabThree;
    }

    @Override
    @NonNull
    public HorizontalScrollView getRoot() {
        return root;
    }

    /**
     * Leaves the strip detached; add getRoot() to a container to display it.
     */
    @NonNull
    public static TabStripBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static TabStripBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater uses parent for layout params only. addView then attaches the returned
        // HorizontalScrollView when asked, and parent must be non-null in that case.
        View root = inflater.inflate(R.layout.O1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static TabStripBinding bind(@NonNull View rootView) {
        // Looks up each required child; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // Each step overwrites id before searching, so after a break id is exactly the view
            // that was not found. For example, a missing container leaves id at R.id.F6.
            id = R.id.y1;
            VerticalTextView tabOne = ViewBindings.findChildViewById(rootView, id);
            if (tabOne == null) {
                break missingId;
            }

            id = R.id.E6;
            VerticalTextView tabTwo = ViewBindings.findChildViewById(rootView, id);
            if (tabTwo == null) {
                break missingId;
            }

            id = R.id.F6;
            LinearLayoutCompat tabContainer = ViewBindings.findChildViewById(rootView, id);
            if (tabContainer == null) {
                break missingId;
            }

            id = R.id.G6;
            VerticalTextView tabThree = ViewBindings.findChildViewById(rootView, id);
            if (tabThree == null) {
                break missingId;
            }

            // The cast requires the layout's top-level view to be a HorizontalScrollView.
            return new TabStripBinding((HorizontalScrollView) rootView, tabOne, tabTwo,
                    tabContainer, tabThree);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
