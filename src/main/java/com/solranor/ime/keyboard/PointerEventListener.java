package com.solranor.ime.keyboard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * What a PointerTracker asks of the keyboard view while a pointer is down: key states, previews
 * and the more keys panel, which the view also takes away.
 */
public interface PointerEventListener extends MoreKeysPanel.Controller {

    void onKeyPressStateChanged(@NonNull Key key, boolean pressed);

    /**
     * A key was touched (longPress false) or held down long (longPress true).
     */
    void onKeyStateChanged(@NonNull Key key, boolean longPress);

    @Nullable
    MoreKeysPanel showMoreKeysPanel(@NonNull Key parentKey, @NonNull PointerTracker tracker);

    void showDrawingPreview(@NonNull PointerTracker tracker, boolean performLongClick);

    void dismissDrawingPreview();

    /**
     * A null tracker takes the popup preview away.
     */
    void showPopupPreview(@Nullable PointerTracker tracker);

    void onGestureStart(TouchInfo touchInfo);

    void onGestureEnd(TouchInfo touchInfo);

    void cancelAllPointers();
}
