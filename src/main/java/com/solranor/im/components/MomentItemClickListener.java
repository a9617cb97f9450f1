package com.solranor.im.components;

/**
 * A tap on a row of the older moment list (MomentAdapter2): type 1 on the moment's image, 0 elsewhere.
 */
public interface MomentItemClickListener {

    void onItemClick(int type, int position);
}
