/*
 * Declares shared media constants: sizes written as multiples of 1024, width, height and dimension
 * bounds, plus float scale steps and a ratio.
 */
package com.solranor.im.utils;

public interface MediaLimits {
    int MAX_SIZE_SMALL = 400 * 1024;
    int MAX_SIZE_MEDIUM = 500 * 1024;
    int MAX_SIZE_LARGE = 500 * 1024;
    int MAX_SIZE_XLARGE = 600 * 1024;
    int MIN_SIZE = 100 * 1024;
    int THUMB_SIZE = 100 * 1024;
    int MAX_WIDTH = 1080;
    int MAX_HEIGHT = 1080;
    int MIN_DIMENSION = 400;
    float SCALE_STEP = 0.05f;
    float SCALE_STEP_SMALL = 0.025f;
    float SCALE_RATIO = 2.5f;
}
