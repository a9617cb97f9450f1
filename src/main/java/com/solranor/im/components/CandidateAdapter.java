package com.solranor.im.components;

import java.util.List;

/**
 * The words of a {@link CandidateView}'s strip, a vertical text each.
 */
class CandidateAdapter extends TextRowAdapter<String> {
    final CandidateView view;

    CandidateAdapter(CandidateView view) {
        this.view = view;
    }

    void addAll(List<String> candidates) {
        items.addAll(candidates);
    }

    void clear() {
        items.clear();
    }

    @Override
    CharSequence textOf(String item) {
        return item;
    }
}
