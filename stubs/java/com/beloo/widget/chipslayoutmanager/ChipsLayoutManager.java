package com.beloo.widget.chipslayoutmanager;

import android.content.Context;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;

/**
 * A stand-in for ChipsLayoutManager (com.beloo.widget:ChipsLayoutManager, not served): it lays the chips
 * out with flexbox's FlexboxLayoutManager, wrapping them into rows (HORIZONTAL) or columns (VERTICAL),
 * each chip at the start of its line or centred as the child gravity asks. Only the builder members the
 * app calls are here.
 */
public class ChipsLayoutManager extends FlexboxLayoutManager {
    public static final int HORIZONTAL = 1;
    public static final int VERTICAL = 2;

    private ChipsLayoutManager(Context context) {
        super(context);
        setFlexWrap(FlexWrap.WRAP);
    }

    public static Builder newBuilder(Context context) {
        return new Builder(new ChipsLayoutManager(context));
    }

    public static class Builder {
        private final ChipsLayoutManager manager;

        Builder(ChipsLayoutManager manager) {
            this.manager = manager;
        }

        /** A Gravity value for the chips in their line. */
        public Builder setChildGravity(int gravity) {
            manager.setAlignItems((gravity & android.view.Gravity.CENTER) == android.view.Gravity.CENTER
                    ? AlignItems.CENTER : AlignItems.FLEX_START);
            return this;
        }

        /** HORIZONTAL fills rows, VERTICAL fills columns. */
        public Builder setOrientation(int orientation) {
            manager.setFlexDirection(orientation == VERTICAL ? FlexDirection.COLUMN : FlexDirection.ROW);
            return this;
        }

        public ChipsLayoutManager build() {
            return manager;
        }
    }
}
