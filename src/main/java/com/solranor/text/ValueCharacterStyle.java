/*
 * Carries one or two ints on a text range without changing how it draws, since updateDrawState
 * leaves the paint untouched. secondary defaults to 0.
 */
package com.solranor.text;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

public class ValueCharacterStyle extends CharacterStyle {

    private int primary;
    private int secondary;

    public ValueCharacterStyle(int primary) {
        this(primary, 0);
    }

    public ValueCharacterStyle(int primary, int secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }

    public int getPrimary() {
        return primary;
    }

    public int getSecondary() {
        return secondary;
    }

    @Override
    public void updateDrawState(TextPaint p) {
        // NO-OP
    }

}
