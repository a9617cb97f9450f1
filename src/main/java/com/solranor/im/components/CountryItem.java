package com.solranor.im.components;

/**
 * One row of a {@link CountrySelectionList}: a country's name and dialling code.
 */
class CountryItem {
    final CountrySelectionList list;
    String name;
    String code;

    CountryItem(CountrySelectionList list) {
        this.list = list;
    }
}
