package com.solranor.im.fragments;

/**
 * Fragment 参数类
 *
 */
public final class FragmentConstants {
}
