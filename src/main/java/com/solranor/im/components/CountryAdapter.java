package com.solranor.im.components;

/**
 * The rows of a {@link CountrySelectionList}: "name code" in a vertical text each.
 */
class CountryAdapter extends TextRowAdapter<CountryItem> {
    final CountrySelectionList list;

    CountryAdapter(CountrySelectionList list) {
        this.list = list;
    }

    void add(CountryItem item) {
        items.add(item);
    }

    @Override
    CharSequence textOf(CountryItem item) {
        return item.name + " " + item.code;
    }
}
