/*
 * Inflates a list row that holds three vertical text views and a divider, and adds an overlay,
 * built from a second layout, into the row's container. On every draw pass of its measure view,
 * the overlay works out the width the measured text leaves free within maxWidth. It asks
 * LineCalculator how many overflow lines fit in that width, then shows the overflow view with that
 * line limit or hides it. startOverlay and stopOverlay add and remove that draw listener, so the
 * overflow view only follows the measured text between those two calls.
 */
package com.solranor.im.holders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.solranor.im.R;
import com.solranor.im.ZugaIM;
import com.solranor.im.utils.DensityUtils;
import com.solranor.im.utils.LineCalculator;
import com.solranor.im.utils.ResourceUtils;
import com.solranor.im.utils.ViewUtils2;
import com.solranor.widgets.VerticalTextView;

public class SessionViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout container;
    public final VerticalTextView primaryText;
    public final VerticalTextView secondaryText;
    public final VerticalTextView tertiaryText;
    public final View divider;
    public AdaptiveTextOverlay overlay;

    public SessionViewHolder(@NonNull View view) {
        super(view);
        container = (LinearLayout) view;
        primaryText = view.findViewById(R.id.gd);
        secondaryText = view.findViewById(R.id.Lc);
        tertiaryText = view.findViewById(R.id.Kc);
        divider = view.findViewById(R.id.Ua);
        // With isTop true the overlay is inserted into the row container itself. resetStyle then
        // removes its background and padding and makes it non-clickable, so taps reach the row.
        overlay = new AdaptiveTextOverlay(container, true).resetStyle();
    }

    public static SessionViewHolder create(@NonNull ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.z, parent, false);
        return new SessionViewHolder(view);
    }

    public void startOverlay() {
        overlay.attach();
    }

    public void stopOverlay() {
        overlay.detach();
    }

    public static class AdaptiveTextOverlay implements ViewTreeObserver.OnDrawListener {

        public final View rootView;
        public final ImageView iconView;
        public final VerticalTextView measureView;
        public final VerticalTextView overflowView;

        public final int maxWidth;

        public AdaptiveTextOverlay(ViewGroup anchorView, boolean isTop) {
            rootView = LayoutInflater.from(anchorView.getContext()).inflate(R.layout.F0, anchorView, false);
            ((ViewGroup.MarginLayoutParams) rootView.getLayoutParams()).topMargin = 0;
            // Inserting at childCount - 1 places the overlay just before the last child. With an
            // empty anchor the index is -1, which appends. With isTop false the overlay is
            // inflated but never added.
            if (isTop) anchorView.addView(rootView, anchorView.getChildCount() - 1);
            iconView = rootView.findViewById(R.id.d4);
            measureView = rootView.findViewById(R.id.Tc);
            overflowView = rootView.findViewById(R.id.sc);

            int iconSize = ResourceUtils.getDimension(R.dimen.o);
            ViewGroup parentLayout = (ViewGroup) iconView.getParent();
            // The icon's parent is forced to the icon dimension, so the overlay column is exactly
            // that wide.
            parentLayout.getLayoutParams().width = iconSize;

            // Five dp is taken off each side. For example, an iconSize of 120 px at density 2
            // gives 120 - 10 * 2 = 100 px.
            maxWidth = iconSize - DensityUtils.dp2px(ZugaIM.getInstance(), 5.0F) * 2;
            // The measure view's line limit is fixed once here, from the full maxWidth.
            measureView.setMaxLine(LineCalculator.maxLineCount(maxWidth, measureView));
        }

        public AdaptiveTextOverlay resetStyle() {
            rootView.setBackground(null);
            rootView.setPadding(0, 0, 0,0);
            rootView.setClickable(false);
            return this;
        }

        public View getRootView() {
            return rootView;
        }

        public void attach() {
            // A ViewTreeObserver that is no longer alive throws on add or remove, hence the check.
            // Removing first keeps repeated attach calls from registering the listener twice.
            if (measureView.getViewTreeObserver().isAlive()) {
                measureView.getViewTreeObserver().removeOnDrawListener(this);
                measureView.getViewTreeObserver().addOnDrawListener(this);
            }
        }

        public void detach() {
            if (measureView.getViewTreeObserver().isAlive()) {
                measureView.getViewTreeObserver().removeOnDrawListener(this);
            }
        }

        /**
         * Holds the last limit passed to setMaxLine, so the overflow view is only reconfigured
         * when the count changes. It is not reset when the view is hidden.
         */
        private int lastMaxLine = 0;

        @Override
        public void onDraw() {
            // The overflow text gets the space the measured text leaves free
            int estimatedWidth = measureView.getWidth();
            // With maxWidth 100 and a measured width of 60, 40 px are left for the overflow lines.
            int estimatedHeight = maxWidth - estimatedWidth;
            int maxLine = LineCalculator.maxLineCount(estimatedHeight, overflowView);
            // A count of zero or less means no line fits, so the overflow view is removed from
            // layout entirely.
            if (maxLine > 0) {
                ViewUtils2.setVisibility(overflowView, View.VISIBLE);
                if (lastMaxLine != maxLine) {
                    overflowView.setMaxLine(maxLine);
                    lastMaxLine = maxLine;
                }
            } else {
                ViewUtils2.setVisibility(overflowView, View.GONE);
            }
        }
    }
}
