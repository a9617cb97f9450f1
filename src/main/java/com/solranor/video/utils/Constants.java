package com.solranor.video.utils;

/**
 * 常量类
 */
public final class Constants {
}
