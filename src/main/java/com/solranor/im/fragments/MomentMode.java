package com.solranor.im.fragments;

/**
 * What the older moment composer (ComposeMomentFragment) edits: its text or its images.
 */
enum MomentMode {
    Text, Image
}
