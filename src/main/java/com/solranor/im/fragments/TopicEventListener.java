package com.solranor.im.fragments;

/**
 * The older topic list's hot tab loader callback (TopicListFragment): switch to the new tab.
 */
public interface TopicEventListener {
    void selectNewTab();
}
