package com.solranor.im.helper;

import java.util.Locale;
import java.util.UUID;

/**
 * Names for files the app creates or uploads: unique, ending in the given extension.
 */
public class FileNameGenerator {

    public static String generate(String extension) {
        return String.format(Locale.US, "%d%s%s", System.currentTimeMillis(),
                UUID.randomUUID().toString().replace("-", "").substring(0, 12), extension);
    }

    public static String generateFileName(String extension) {
        return generate(extension);
    }
}
