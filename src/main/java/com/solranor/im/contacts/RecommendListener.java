package com.solranor.im.contacts;

/**
 * Taps on a row of the older recommendation list: the row, its action, a long press.
 */
public interface RecommendListener {
    void onItemClick(int index);

    void onItemAction(int index);

    void onItemLongClick(int index);
}
