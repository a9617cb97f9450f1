package com.solranor.im.fragments;

/**
 * What the older topic post composer (ComposeTopicPostFragment) edits: the title, the text or the images.
 */
enum PostMode {
    Title, Text, Image
}
