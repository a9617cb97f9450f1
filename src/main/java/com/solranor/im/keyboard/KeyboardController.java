/*
 * Describes a keyboard panel that is shown at a vertical offset, bound to a vertical edit text,
 * sized, toggled and released. Its listener reports size changes together with whether the panel
 * is shown, key presses with a position, and closing.
 */
package com.solranor.im.keyboard;

import com.solranor.widgets.VerticalEditText;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface KeyboardController {

    void showKeyboard(int offsetY);

    void attachEditText(@NotNull VerticalEditText editText);

    int getHeight();

    boolean isShowing();

    void dismiss();

    void setHeight(int height);

    void setListener(@Nullable KeyboardController.KeyboardListener listener);

    void setSoftInputEnabled(boolean enabled);

    void setKeyboardVisible(boolean visible);

    void release();

    public interface KeyboardListener {

        void onSizeChanged(int width, int height, boolean shown);

        void onKeyPressed(int keyCode, int position);

        void onClose();
    }
}
