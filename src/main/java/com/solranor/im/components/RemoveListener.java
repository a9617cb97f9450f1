package com.solranor.im.components;

/**
 * Told which tile's remove button was tapped (GroupHead).
 */
public interface RemoveListener {
    void onRemove(int position);
}
