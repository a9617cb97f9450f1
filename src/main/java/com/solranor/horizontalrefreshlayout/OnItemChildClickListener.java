package com.solranor.horizontalrefreshlayout;

import android.view.View;

/**
 * Told of a click on a button inside a list row; returns whether the click was handled.
 */
public interface OnItemChildClickListener {
    boolean onItemChildClick(View view, int position);
}
