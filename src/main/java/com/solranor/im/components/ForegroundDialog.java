/*
 * Dialog base that, on API 23 and up, lays drawable q8 over its whole window decor in dark mode
 * and clears that foreground otherwise.
 */
package com.solranor.im.components;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solranor.im.R;
import com.solranor.im.utils.ContextThemeUtils;
import com.solranor.im.utils.ResourceUtils;

public class ForegroundDialog extends Dialog {

    public ForegroundDialog(@NonNull Context context) {
        super(context);
        applyForeground();
    }

    public ForegroundDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        applyForeground();
    }

    protected ForegroundDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        applyForeground();
    }

    /**
     * Each constructor calls this once after super, so the overlay matches the theme at
     * construction time and is not updated if dark mode changes later.
     */
    private void applyForeground() {
        if (getWindow() == null)
            return;
        View root = getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextThemeUtils.isDarkMode(getContext()))
                root.setForeground(ResourceUtils.getDrawable(getContext(), R.drawable.q8));
            else
                root.setForeground(null);
        }
    }
}
