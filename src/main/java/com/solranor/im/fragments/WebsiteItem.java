package com.solranor.im.fragments;

/**
 * One website shortcut of NavigatorFragment's grid: the keys "n", "u" and "i" of the websites list.
 */
class WebsiteItem {
    final NavigatorFragment fragment;
    String name;
    String url;
    String icon;

    WebsiteItem(NavigatorFragment navigatorFragment) {
        fragment = navigatorFragment;
    }
}
