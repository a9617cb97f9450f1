package com.solranor.im.components;

import com.solranor.horizontalrefreshlayout.HorizontalRefreshLayout;

/**
 * The refresh listener of a ui.horizontallistview.HorizontalListView: its screens refresh or load
 * more of a category; the callbacks they leave out do nothing (onLoadMore then starts no load).
 */
public interface OnCategorySelectedListener extends HorizontalRefreshLayout.RefreshListener {

    @Override
    default boolean onLoadMore(HorizontalRefreshLayout refreshLayout) {
        return false;
    }

    @Override
    default void onRefresh(HorizontalRefreshLayout refreshLayout) {
    }

    @Override
    default void onPositionChanged(int position) {
    }

    default void onCategorySelected(int position) {
    }
}
