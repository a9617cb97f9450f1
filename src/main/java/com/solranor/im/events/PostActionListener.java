package com.solranor.im.events;

/**
 * Marks a screen that acts on a post (article) shown in it.
 */
public interface PostActionListener {
}
