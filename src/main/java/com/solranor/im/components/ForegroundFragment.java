/*
 * Base DialogFragment that, in onViewCreated on API 23 and up, lays drawable q8 over its content
 * view in dark mode and clears the foreground otherwise.
 */
package com.solranor.im.components;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.utils.ContextThemeUtils;
import com.solranor.im.utils.ResourceUtils;

public class ForegroundFragment extends androidx.fragment.app.DialogFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View root = view;
        Context context = getContext();
        // Subclasses that override onViewCreated must call super to keep the overlay; a fragment
        // without a context skips it.
        if (context == null)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextThemeUtils.isDarkMode(context))
                root.setForeground(ResourceUtils.getDrawable(getContext(), R.drawable.q8));
            else
                root.setForeground(null);
        }
    }
}
