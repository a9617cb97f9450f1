/*
 * Wraps the native "ime" library as a lazily created singleton, turning standard codepoints into
 * private ones and back into a Java string. The library loads when the class is first initialised,
 * before getInstance returns.
 */
package com.solranor.keyboard;

public class ImeLibrary {
    private static ImeLibrary instance = null;

    private ImeLibrary() {
    }

    public static ImeLibrary getInstance() {
        if (instance == null) {
            instance = new ImeLibrary();
        }
        return instance;
    }

    static {
        System.loadLibrary("ime");
    }

    public String convert(int[] codepoints) {
        int[] ret = NativeConvertFromStandardToPrivate(codepoints, codepoints.length);
        return toText(ret);
    }

    private String toText(int[] codepoints) {
        String ret = "";
        for (int codepoint : codepoints) {
            // Each int is narrowed to a single char, so values above 0xFFFF keep only their low 16
            // bits.
            ret += (char) codepoint;
        }
        return ret;
    }

    public native int[] NativeConvertFromStandardToPrivate(int[] codepoints, int length);
}
