package com.solranor.im.holders;

/**
 * Marks a moment holder whose content runs the whole width of the card: BaseViewHolder gives its content and
 * expand button no end margin.
 */
public interface FullWidthContentHolder {
}
