package com.solranor.im.components;

/**
 * Told the dialling code picked in a {@link CountrySelectionList}.
 */
public interface CountrySelectedListener {
    void onCountrySelected(String code);
}
