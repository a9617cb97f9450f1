/*
 * Builds a theme chooser in which each holder view is painted with its style's background, key and
 * highlight colours, read from that style's attributes. Tapping a holder saves its style resource
 * as the keyboard theme through KeyboardSettings, which notifies its listeners, and moves the
 * selected mark to that holder.
 */
package com.solranor.ime.keyboard.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.solranor.ime.R;
import com.solranor.ime.keyboard.KeyStyleHolderView;
import com.solranor.ime.keyboard.KeyboardSettings;

/**
 * The keyboard themes, each shown in its own colours; the chosen one is marked and becomes the
 * keyboard's theme.
 */
public class KeyStyleFragment extends Fragment {
    /**
     * Paired by index with HOLDERS, so the two arrays must have the same length and order.
     */
    private static final int[] STYLES = {R.style.c, R.style.d};
    private static final int[] HOLDERS = {R.id.ime_style_light, R.id.ime_style_dark};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ime_key_style_fragment, container, false);
        final Context context = inflater.getContext();
        for (int i = 0; i < STYLES.length; i++) {
            final int style = STYLES[i];
            KeyStyleHolderView holder = view.findViewById(HOLDERS[i]);
            // Each style is read on its own and recycled straight after its colours are taken,
            // since a TypedArray must be released after use.
            TypedArray a = context.obtainStyledAttributes(style, R.styleable.a);
            holder.setStyle(a.getColor(R.styleable.a_keyboardBackground, 0),
                    a.getColor(R.styleable.a_keyColor, 0), a.getColor(R.styleable.a_highlightColor, 0));
            a.recycle();
            holder.setOnClickListener(v -> {
                KeyboardSettings.getInstance().putInt(context, KeyboardSettings.KEY_THEME_RES, style);
                markSelected(view, style);
            });
        }
        // The saved theme is marked on creation; if it matches none of the styles, no holder is
        // selected.
        markSelected(view, KeyboardSettings.getInstance().getThemeRes(context));
        return view;
    }

    private void markSelected(View view, int style) {
        for (int i = 0; i < STYLES.length; i++) {
            view.findViewById(HOLDERS[i]).setSelected(STYLES[i] == style);
        }
    }
}
