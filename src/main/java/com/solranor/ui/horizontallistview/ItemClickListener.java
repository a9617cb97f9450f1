package com.solranor.ui.horizontallistview;

import android.view.View;

/**
 * Click and long click on an item of a HorizontalListView: the item's view, its position and id.
 */
public interface ItemClickListener {

    void onItemClick(View view, int position, long id);

    void onItemLongClick(View view, int position, long id);
}
