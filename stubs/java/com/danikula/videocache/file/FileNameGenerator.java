/*
 * Stand-in for AndroidVideoCache's FileNameGenerator (not served): the cache file name of a video URL.
 */
package com.danikula.videocache.file;

public interface FileNameGenerator {
    String generate(String url);
}
