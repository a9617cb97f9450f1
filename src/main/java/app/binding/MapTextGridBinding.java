/*
 * Binds the LinearLayout from R.layout.H1, holding a BainuMapView and six VerticalTextView
 * children, to typed final fields. Either inflate overload creates the tree and hands it to bind,
 * which resolves seven ids in a fixed order and stops at the first one missing. The constructor is
 * private, so an instance exists only after all seven lookups succeed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.map.BainuMapView;
import com.solranor.widgets.VerticalTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MapTextGridBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    /**
     * The view found under R.id.v4; it is searched first, so when it is missing none of the text
     * views are looked up.
     */
    @NonNull
    public final BainuMapView map;

    /**
     * The six text fields match the ids ld, md, td, ud, vd and wd in that order, text1 to text6.
     */
    @NonNull
    public final VerticalTextView text1;

    @NonNull
    public final VerticalTextView text2;

    @NonNull
    public final VerticalTextView text3;

    @NonNull
    public final VerticalTextView text4;

    @NonNull
    public final VerticalTextView text5;

    @NonNull
    public final VerticalTextView text6;

    private MapTextGridBinding(@NonNull LinearLayout rootView, @NonNull BainuMapView map,
            @NonNull VerticalTextView text1, @NonNull VerticalTextView text2,
            @NonNull VerticalTextView text3, @NonNull VerticalTextView text4,
            @NonNull VerticalTextView text5, @NonNull VerticalTextView text6) {
        this.root = rootView;
        this.map = map;
        this.text1 = text1;
        this.text2 = text2;
        this.text3 = text3;
        this.text4 = text4;
        this.text5 = text5;
        this.text6 = text6;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static MapTextGridBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the root gets no layout params from a container; the caller provides them
        // when adding it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MapTextGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params; attaching waits for the check below,
        // which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.H1, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapTextGridBinding bind(@NonNull View rootView) {
        int id;
        // id is set right before each of the seven lookups, so an early exit leaves the id of the
        // first view not found and skips all later ones.
        missingId: {
            id = R.id.v4;
            // The result is typed by this assignment, so a view under v4 that is not a
            // BainuMapView raises ClassCastException here rather than the missing-view error.
            BainuMapView map = ViewBindings.findChildViewById(rootView, id);
            if (map != null) {
                id = R.id.ld;
                VerticalTextView text1 = ViewBindings.findChildViewById(rootView, id);
                if (text1 != null) {
                    id = R.id.md;
                    VerticalTextView text2 = ViewBindings.findChildViewById(rootView, id);
                    if (text2 != null) {
                        id = R.id.td;
                        VerticalTextView text3 = ViewBindings.findChildViewById(rootView, id);
                        if (text3 != null) {
                            id = R.id.ud;
                            VerticalTextView text4 = ViewBindings.findChildViewById(rootView, id);
                            if (text4 != null) {
                                id = R.id.vd;
                                VerticalTextView text5 = ViewBindings.findChildViewById(rootView, id);
                                if (text5 != null) {
                                    id = R.id.wd;
                                    VerticalTextView text6 = ViewBindings.findChildViewById(rootView, id);
                                    if (text6 != null) {
                                        // The cast assumes a LinearLayout root; any other type
                                        // raises ClassCastException.
                                        return new MapTextGridBinding((LinearLayout) rootView, map, text1, text2, text3, text4, text5, text6);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // For example, if v4, ld, md and td are found but ud is not, id holds R.id.ud, so the
        // message names ud in the form package:id/ud, and vd and wd are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
