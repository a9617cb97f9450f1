/*
 * Sorts one UTF-16 unit or a surrogate pair into the none, wide or surrogate kind by fixed code
 * ranges.
 */
package com.solranor.text;

class CharWidthKind {
    static final int KIND_NONE = 0;
    static final int KIND_WIDE = 1;
    static final int KIND_SURROGATE = 2;

    /**
     * The wide ranges are tested on ch1 alone, so a ch1 in them returns KIND_WIDE whatever ch2 is.
     * Pass 0 as ch2 for a lone unit; only a nonzero ch2 can give KIND_SURROGATE. For example,
     * classify('A', 0) returns KIND_NONE and classify((char) 0x4e00, 0) returns KIND_WIDE.
     */
    static int classify(char ch1, char ch2) {
        if ( (ch1 >= 0x3100 && ch1 <= 0x312f) || // chinese-japanese symbols
                (ch1 >= 0x31a0 && ch1 <= 0x31bf) ||
                (ch1 >= 0x4e00 && ch1 <= 0x9fff) ||
                // CJK ideographs
                (ch1 >= 0x3400 && ch1 <= 0x4dbf) ||
                (ch1 >= 0xf900 && ch1 <= 0xfaff) ||
                (ch1 >= 0x2f00 && ch1 <= 0x2fdf) ||
                // CJK radicals
                (ch1 >= 0x2e80 && ch1 <= 0x2eff) ||
                (ch1 >= 0x31c0 && ch1 <= 0x31ef) ||
                (ch1 >= 0x2ff0 && ch1 <= 0x2fff) ||
                // Hangul symbols
                (ch1 >= 0x1100 && ch1 <= 0x11ff) ||
                (ch1 >= 0xa960 && ch1 <= 0xa97f) ||
                (ch1 >= 0xd7b0 && ch1 <= 0xd7ff) ||
                (ch1 >= 0x3130 && ch1 <= 0x318f) ||
                (ch1 >= 0xffa0 && ch1 <= 0xffdc) ||
                (ch1 >= 0xac00 && ch1 <= 0xd7af) ||
                // hiragana / katakana
                (ch1 >= 0x3040 && ch1 <= 0x309f) ||
                (ch1 >= 0x3190 && ch1 <= 0x319f) ||
                (ch1 >= 0x30a0 && ch1 <= 0x30ff) ||
                (ch1 >= 0x31f0 && ch1 <= 0x31ff) ||
                // half-width symbols
                (ch1 >= 0xff65 && ch1 <= 0xff9f)) {
            return KIND_WIDE;
        }
        // ch1 and ch2 must both fall within the same listed pair of ranges. A lead unit with ch2
        // of 0, or with a trail unit outside its ranges, returns KIND_NONE.
        if (ch2 != 0) { // need a surrogate pair
            if ( (ch1 >= 0xd840 && ch1 <= 0xd87a && ch2 >= 0xdc00 && ch2 <= 0xdfe0) ||
                    (ch1 >= 0xd87e && ch1 <= 0xd87e && ch2 >= 0xdc00 && ch2 <= 0xde1f) ||
                    (ch1 >= 0xd82c && ch1 <= 0xd82c && ch2 >= 0xdd00 && ch2 <= 0xdd2f) ||
                    (ch1 >= 0xd82c && ch1 <= 0xd82c && ch2 >= 0xdc00 && ch2 <= 0xdcff) ||
                    (ch1 >= 0xd81c && ch1 <= 0xd821 && ch2 >= 0xdc00 && ch2 <= 0xdfff) ||
                    (ch1 >= 0xd822 && ch1 <= 0xd822 && ch2 >= 0xdc00 && ch2 <= 0xdeff)) {
                return KIND_SURROGATE;
            }
        }
        return KIND_NONE;
    }
}
