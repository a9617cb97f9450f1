package com.solranor.keyboard.data;

import android.content.Context;

import com.solranor.ime.keyboard.ImeLibrary;

import java.util.ArrayList;

/**
 * The older keyboard's words, kept by the keyboard's engine (ime.keyboard.ImeLibrary): the words
 * a Latin spelling begins, the words the user wrote after a word, and the words the user picks.
 */
public class WordDictionary {
    private static WordDictionary instance;
    private final Context context;

    private WordDictionary(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WordDictionary getInstance(Context context) {
        if (instance == null) {
            instance = new WordDictionary(context);
        }
        return instance;
    }

    /**
     * The dictionary's words (the user's and the word list's) that the spelling begins.
     */
    public ArrayList<String> lookup(String latin) {
        ArrayList<String> words = new ArrayList<>();
        for (ImeLibrary.WordCandidate candidate : ImeLibrary.getInstance().getCandidates(ImeLibrary.getInstance().encodeLatin(latin))) {
            if (!candidate.getWordId().isEmpty()) {
                words.add(candidate.getWord());
            }
        }
        return words;
    }

    public ArrayList<String> getNextWords(String word) {
        return new ArrayList<>(ImeLibrary.getInstance().tokenize(word));
    }

    /**
     * The picked word becomes a word of the user dictionary.
     */
    public void recordWord(String word, String latin) {
        ImeLibrary.getInstance().addUserWord(word);
        ImeLibrary.getInstance().saveUserDictionary(context);
    }

    /**
     * The word as compared: without the variation selectors, joiners and spaces that only shape
     * how it is written.
     */
    public static String normalize(String word) {
        return word == null ? "" : word.replaceAll("[\\u180B-\\u180E\\u200C\\u200D\\u202F\\s]", "");
    }
}
