package com.solranor.ime.keyboard.internal;

import com.solranor.ime.keyboard.MoreKeysPanel;

/**
 * The input that the keys of a keyboard produce (the codes and text come from MoreKeysPanel's
 * listener).
 */
public interface KeyboardActionListener extends MoreKeysPanel.KeyActionListener {

    /**
     * A key went down; repeatCount is 0 for the first press.
     */
    void onPressKey(int primaryCode, int repeatCount, boolean isSinglePointer);

    void onRelease(int primaryCode, boolean withSliding);

    void onStartBatchInput();

    void onFinishSlidingInput();

    boolean onCustomRequest(int requestCode);

    void onCancelInput();

    void onFinishInput();

    void onSwipe(int direction);
}
