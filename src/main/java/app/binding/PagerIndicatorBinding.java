/*
 * Holds the views of one inflated layout whose RelativeLayout root contains a PagerIndicator and
 * two RecyclerView lists. bind resolves the indicator and both lists by id, and fills the popup
 * field with the root itself rather than a looked-up child, so getRoot and popup return the same
 * view. inflate builds the tree, optionally attaches it, and then delegates to bind, which throws
 * if any child is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.solranor.im.R;
import com.solranor.im.components.PagerIndicator;

/**
 * View binding 类,对应布局 {@link com.solranor.im.R.layout#B2}
 */
public final class PagerIndicatorBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final PagerIndicator pagerIndicator;

    /**
     * The same object as rootView, so changes made through it act on the whole layout.
     */
    @NonNull
    public final RelativeLayout popup;

    @NonNull
    public final RecyclerView popupRv;

    @NonNull
    public final RecyclerView popupStatusRv;

    private PagerIndicatorBinding(@NonNull RelativeLayout rootView,
            @NonNull PagerIndicator pagerIndicator, @NonNull RelativeLayout popup,
            @NonNull RecyclerView popupRv, @NonNull RecyclerView popupStatusRv) {
        this.rootView = rootView;
        this.pagerIndicator = pagerIndicator;
        this.popup = popup;
        this.popupRv = popupRv;
        this.popupStatusRv = popupStatusRv;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PagerIndicatorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PagerIndicatorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.B2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PagerIndicatorBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The indicator is checked first, so a missing indicator stops the method before the
            // root is cast to RelativeLayout.
            id = R.id.d7;
            PagerIndicator pagerIndicator = ViewBindings.findChildViewById(rootView, id);
            if (pagerIndicator == null) {
                break missingId;
            }

            // The root layout itself serves as the popup container
            RelativeLayout popup = (RelativeLayout) rootView;

            id = R.id.x8;
            RecyclerView popupRv = ViewBindings.findChildViewById(rootView, id);
            if (popupRv == null) {
                break missingId;
            }

            // This second list lookup is reached only after the cast and the first list lookup
            // have succeeded.
            id = R.id.D8;
            RecyclerView popupStatusRv = ViewBindings.findChildViewById(rootView, id);
            if (popupStatusRv == null) {
                break missingId;
            }

            // rootView and popup are passed as separate arguments but refer to the same view.
            return new PagerIndicatorBinding((RelativeLayout) rootView, pagerIndicator, popup,
                    popupRv, popupStatusRv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message uses the resource name of the id set just before the lookup that returned
        // null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
