package com.solranor.im.components;

import com.solranor.ime.keyboard.CandidateView.CandidateActionListener;

/**
 * The older keyboard's candidate listener: the candidate strip's state (CandidateView.STATE_*) and word, as the
 * strip's CandidateActionListener hands them on.
 */
public interface CandidateListener extends CandidateActionListener {

    void onCandidateStateChanged(int what, String key);

    void clearCandidates();

    @Override
    default void onCandidateAction(int what, String key) {
        onCandidateStateChanged(what, key);
    }
}
