/*
 * Binds the HorizontalScrollView from R.layout.h2, which holds four included panels and two
 * BorderImageView children. Each panel is found as a plain View and wrapped at once by its own
 * binding class, so the panel fields hold binding objects rather than views. Both inflate
 * overloads create the tree and call bind, which walks six ids in a fixed order and throws on the
 * first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.components.BorderImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollPanelBinding implements ViewBinding {
    @NonNull
    private final HorizontalScrollView rootView;

    /**
     * panelOne and panelTwo share one binding class but wrap different containers, found under l3
     * and m3.
     */
    @NonNull
    public final TitleTextBinding panelOne;

    @NonNull
    public final TitleTextBinding panelTwo;

    @NonNull
    public final VerticalButtonBinding3 panelThree;

    @NonNull
    public final VerticalTextBinding15 panelFour;

    @NonNull
    public final BorderImageView imageOne;

    @NonNull
    public final BorderImageView imageTwo;

    private ScrollPanelBinding(@NonNull HorizontalScrollView rootView, @NonNull TitleTextBinding panelOne,
            @NonNull TitleTextBinding panelTwo, @NonNull VerticalButtonBinding3 panelThree,
            @NonNull VerticalTextBinding15 panelFour,
            @NonNull BorderImageView imageOne, @NonNull BorderImageView imageTwo) {
        this.rootView = rootView;
        this.panelOne = panelOne;
        this.panelTwo = panelTwo;
        this.panelThree = panelThree;
        this.panelFour = panelFour;
        this.imageOne = imageOne;
        this.imageTwo = imageTwo;
    }

    @Override
    @NonNull
    public HorizontalScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollPanelBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent leaves the root without layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrollPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes layout params here; attaching happens below and requires a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.h2, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollPanelBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The lookup order is l3, m3, q3, r3, e4, p4, with id updated before each, so an early
            // exit reports the first id not found.
            id = R.id.l3;
            View panelOne = ViewBindings.findChildViewById(rootView, id);
            if (panelOne != null) {
                // Each nested bind runs as soon as its container is found and before the next id
                // is searched, so any exception it throws leaves this method before the later
                // lookups.
                TitleTextBinding panelOneBinding = TitleTextBinding.bind(panelOne);
                id = R.id.m3;
                View panelTwo = ViewBindings.findChildViewById(rootView, id);
                if (panelTwo != null) {
                    TitleTextBinding panelTwoBinding = TitleTextBinding.bind(panelTwo);
                    id = R.id.q3;
                    View panelThree = ViewBindings.findChildViewById(rootView, id);
                    if (panelThree != null) {
                        VerticalButtonBinding3 panelThreeBinding = VerticalButtonBinding3.bind(panelThree);
                        id = R.id.r3;
                        View panelFour = ViewBindings.findChildViewById(rootView, id);
                        if (panelFour != null) {
                            VerticalTextBinding15 panelFourBinding = VerticalTextBinding15.bind(panelFour);
                            id = R.id.e4;
                            // The result type comes from this assignment, so a view under e4 that
                            // is not a BorderImageView raises ClassCastException here.
                            BorderImageView imageOne = ViewBindings.findChildViewById(rootView, id);
                            if (imageOne != null) {
                                id = R.id.p4;
                                BorderImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
                                if (imageTwo != null) {
                                    // The cast requires the root to be a HorizontalScrollView.
                                    return new ScrollPanelBinding((HorizontalScrollView) rootView, panelOneBinding, panelTwoBinding, panelThreeBinding, panelFourBinding, imageOne, imageTwo);
                                }
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // For example, if the four panels and e4 are found but p4 is not, id holds R.id.p4 and the
        // message names it in the form package:id/p4.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
