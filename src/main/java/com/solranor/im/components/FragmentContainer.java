/*
 * Adds no behaviour to FrameLayout; its three constructors only forward to the standard ones, so
 * it can be created from code or inflated from XML like any FrameLayout.
 */
package com.solranor.im.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentContainer extends FrameLayout {
    public FragmentContainer(@NonNull Context context) {
        super(context);
    }

    public FragmentContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
