package com.solranor.ime.keyboard;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.solranor.im.ZugaIM;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The keyboard's Mongolian input engine, in Java (the app's native engine is not in the source):
 * spells the typed letter codes in Latin, finds the words they begin in the word list and in the
 * user dictionary, and learns which words the user commits and which word follows which.
 * The word list is the asset ime/words.txt; the user dictionary is kept in a file of the app.
 */
public class ImeLibrary {
    /**
     * Stands before a letter typed with shift.
     */
    public static final int CODE_SHIFT = 6399;
    /**
     * Joins a suffix to its word, written as a narrow no-break space.
     */
    public static final int CODE_SUFFIX_CONNECTOR = -200;
    private static final int FIRST_LETTER = 0x1820;
    private static final String[] LATIN = {
            "a", "e", "i", "o", "u", "ö", "ü", "ē", "n", "ng", "b", "p", "q", "ɣ", "m", "l", "s",
            "š", "t", "d", "č", "ǰ", "y", "r", "w", "f", "k", "kh", "c", "z", "h", "zr", "lh", "zh",
            "ch"};
    private static final char NARROW_NO_BREAK_SPACE = '\u202F';
    private static final char FREE_VARIATION_SELECTOR = '\u180B';
    private static final int MAX_CANDIDATES = 20;
    private static final String WORD_LIST_ASSET = "ime/words.txt";
    private static final String USER_DICTIONARY_FILE = "ime_user_dictionary.txt";

    private static ImeLibrary instance;

    private final List<String> words = new ArrayList<>();
    private final Map<String, Integer> userWords = new LinkedHashMap<>();
    private final Map<String, Map<String, Integer>> followers = new HashMap<>();
    private boolean loaded;

    /**
     * A word offered to the user. A word id marks words of the word list or the user dictionary;
     * the typed letters themselves have none. User dictionary words are highlighted.
     */
    public static class WordCandidate {
        private final String word;
        private final String wordId;
        private final boolean highlight;

        public WordCandidate(String word, String wordId, boolean highlight) {
            this.word = word;
            this.wordId = wordId;
            this.highlight = highlight;
        }

        public static WordCandidate empty() {
            return new WordCandidate("", "", false);
        }

        public String getWord() {
            return word;
        }

        public String getWordId() {
            return wordId;
        }

        public boolean isHighlight() {
            return highlight;
        }
    }

    private ImeLibrary() {
    }

    public static synchronized ImeLibrary getInstance() {
        if (instance == null) {
            instance = new ImeLibrary();
        }
        return instance;
    }

    /**
     * The Latin spelling of the typed codes; a shifted letter is written in capitals.
     */
    public String decodeCodes(int[] codes) {
        StringBuilder latin = new StringBuilder();
        boolean shift = false;
        for (int code : codes) {
            if (code == CODE_SHIFT) {
                shift = true;
            } else if (code == CODE_SUFFIX_CONNECTOR) {
                latin.append('-');
            } else if (code >= FIRST_LETTER && code < FIRST_LETTER + LATIN.length) {
                String letter = LATIN[code - FIRST_LETTER];
                latin.append(shift ? letter.toUpperCase() : letter);
                shift = false;
            }
        }
        return latin.toString();
    }

    /**
     * The letter codes a Latin spelling stands for (as decodeCodes writes them): the longest
     * spelling that fits is taken first, a capital letter is a shifted one, other characters are skipped.
     */
    public int[] encodeLatin(String latin) {
        List<Integer> codes = new ArrayList<>();
        int i = 0;
        while (i < latin.length()) {
            int best = -1;
            for (int letter = 0; letter < LATIN.length; letter++) {
                if (latin.regionMatches(true, i, LATIN[letter], 0, LATIN[letter].length())
                        && (best < 0 || LATIN[letter].length() > LATIN[best].length())) {
                    best = letter;
                }
            }
            if (best < 0) {
                i++;
                continue;
            }
            if (Character.isUpperCase(latin.charAt(i))) {
                codes.add(CODE_SHIFT);
            }
            codes.add(FIRST_LETTER + best);
            i += LATIN[best].length();
        }
        int[] result = new int[codes.size()];
        for (int j = 0; j < result.length; j++) {
            result[j] = codes.get(j);
        }
        return result;
    }

    /**
     * The typed codes in Mongolian script; a shifted letter takes its first variant form.
     */
    public String toMongolian(int[] codes) {
        StringBuilder text = new StringBuilder();
        boolean shift = false;
        for (int code : codes) {
            if (code == CODE_SHIFT) {
                shift = true;
            } else if (code == CODE_SUFFIX_CONNECTOR) {
                text.append(NARROW_NO_BREAK_SPACE);
            } else {
                text.append((char) code);
                if (shift) {
                    text.append(FREE_VARIATION_SELECTOR);
                }
                shift = false;
            }
        }
        return text.toString();
    }

    /**
     * The words the typed codes spell or begin: exact words first, then the user's words by use,
     * then the typed letters as they are, then the word list's words.
     */
    @NonNull
    public synchronized List<WordCandidate> getCandidates(int[] codes) {
        ensureLoaded();
        String typed = toMongolian(codes);
        List<WordCandidate> candidates = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        if (userWords.containsKey(typed) || words.contains(typed)) {
            add(candidates, seen, typed, "w:" + typed, userWords.containsKey(typed));
        }
        for (String word : byCount(userWords)) {
            if (word.startsWith(typed)) {
                add(candidates, seen, word, "u:" + word, true);
            }
        }
        add(candidates, seen, typed, "", false);
        for (String word : words) {
            if (word.startsWith(typed)) {
                add(candidates, seen, word, "w:" + word, false);
            }
        }
        return candidates;
    }

    /**
     * Learns the last word before the cursor (and that it followed the word before it), then
     * offers the words the user has written after it, most often first.
     */
    @NonNull
    public synchronized List<WordCandidate> getPhraseCandidates(String textBeforeCursor, int max) {
        ensureLoaded();
        String[] tokens = split(textBeforeCursor);
        List<WordCandidate> candidates = new ArrayList<>();
        if (tokens.length == 0) {
            return candidates;
        }
        String last = tokens[tokens.length - 1];
        increment(userWords, last);
        if (tokens.length > 1) {
            Map<String, Integer> next = followers.get(tokens[tokens.length - 2]);
            if (next == null) {
                next = new HashMap<>();
                followers.put(tokens[tokens.length - 2], next);
            }
            increment(next, last);
        }
        for (String word : followingWords(last)) {
            if (candidates.size() >= max) {
                break;
            }
            candidates.add(new WordCandidate(word, "u:" + word, false));
        }
        return candidates;
    }

    /**
     * The words the user has written after the last word of the text, most often first.
     */
    @NonNull
    public synchronized List<String> tokenize(String text) {
        ensureLoaded();
        String[] tokens = split(text);
        if (tokens.length == 0) {
            return new ArrayList<>();
        }
        return followingWords(tokens[tokens.length - 1]);
    }

    /**
     * The user dictionary's words, most used first.
     */
    @NonNull
    public synchronized List<String> getUserWords() {
        ensureLoaded();
        return byCount(userWords);
    }

    public synchronized void addUserWord(String word) {
        ensureLoaded();
        if (!TextUtils.isEmpty(word)) {
            increment(userWords, word.trim());
        }
    }

    public synchronized void removeUserWord(String word) {
        ensureLoaded();
        userWords.remove(word);
        followers.remove(word);
        for (Map<String, Integer> next : followers.values()) {
            next.remove(word);
        }
    }

    public synchronized void clearUserDictionary(Context context) {
        ensureLoaded();
        userWords.clear();
        followers.clear();
        saveUserDictionary(context);
    }

    /**
     * Writes the user dictionary to its file: "w word count" and "f word next count" lines.
     */
    public synchronized void saveUserDictionary(Context context) {
        ensureLoaded();
        File file = new File(context.getFilesDir(), USER_DICTIONARY_FILE);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            for (Map.Entry<String, Integer> entry : userWords.entrySet()) {
                writer.write("w\t" + entry.getKey() + "\t" + entry.getValue() + "\n");
            }
            for (Map.Entry<String, Map<String, Integer>> entry : followers.entrySet()) {
                for (Map.Entry<String, Integer> next : entry.getValue().entrySet()) {
                    writer.write("f\t" + entry.getKey() + "\t" + next.getKey() + "\t" + next.getValue() + "\n");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void ensureLoaded() {
        if (loaded) {
            return;
        }
        loaded = true;
        Context context = ZugaIM.getInstance();
        try (InputStream in = context.getAssets().open(WORD_LIST_ASSET)) {
            for (String line : readLines(in)) {
                if (!line.isEmpty()) {
                    words.add(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        File file = new File(context.getFilesDir(), USER_DICTIONARY_FILE);
        if (!file.exists()) {
            return;
        }
        try (InputStream in = new FileInputStream(file)) {
            for (String line : readLines(in)) {
                String[] fields = line.split("\t");
                if (fields.length == 3 && fields[0].equals("w")) {
                    userWords.put(fields[1], Integer.parseInt(fields[2]));
                } else if (fields.length == 4 && fields[0].equals("f")) {
                    Map<String, Integer> next = followers.get(fields[1]);
                    if (next == null) {
                        next = new HashMap<>();
                        followers.put(fields[1], next);
                    }
                    next.put(fields[2], Integer.parseInt(fields[3]));
                }
            }
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private List<String> followingWords(String word) {
        Map<String, Integer> next = followers.get(word);
        return next == null ? new ArrayList<String>() : byCount(next);
    }

    private static void add(List<WordCandidate> candidates, List<String> seen, String word,
                            String wordId, boolean highlight) {
        if (candidates.size() < MAX_CANDIDATES && !seen.contains(word)) {
            seen.add(word);
            candidates.add(new WordCandidate(word, wordId, highlight));
        }
    }

    private static void increment(Map<String, Integer> counts, String key) {
        Integer count = counts.get(key);
        counts.put(key, count == null ? 1 : count + 1);
    }

    private static List<String> byCount(final Map<String, Integer> counts) {
        List<String> keys = new ArrayList<>(counts.keySet());
        Collections.sort(keys, (a, b) -> counts.get(b) - counts.get(a));
        return keys;
    }

    private static String[] split(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new String[0];
        }
        return text.trim().split("\\s+");
    }

    private static List<String> readLines(InputStream in) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            lines.add(line.trim());
        }
        return lines;
    }
}
