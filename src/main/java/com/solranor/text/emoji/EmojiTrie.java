package com.solranor.text.emoji;

import java.util.HashMap;
import java.util.Map;

/**
 * Data structure for storing and finding long combined emoji sequences.
 *
 */
public class EmojiTrie {

    private static EmojiTrie instance;

    private TrieNode root;

    private EmojiTrie() {
        root = new TrieNode();

        for (char[] seq : sequences) {
            TrieNode node = root;

            for (char ch : seq) {
                if (!node.hasChild(ch)) {
                    node.addChild(ch);
                }
                node = node.getChild(ch);
            }
        }
    }

    public static EmojiTrie getInstance() {
        if (instance == null) {
            instance = new EmojiTrie();
        }

        return instance;
    }

    /**
     * Finds the first run of characters, starting at or after the given offset, that follows a path
     * in the trie. The endpoints of the matching run are assigned to <code>matchRange[0]</code>
     * (start offset) and <code>matchRange[1]</code> (exclusive end offset).  For example, a range of
     * <code>[0, 3]</code> indicates a three-character-long match with start offset 0 and end offset 2.
     * @param text the candidate text.
     * @param length the offset in the text at which the search starts.
     * @param matchRange an integer array of two elements which will be assigned into by this method
     *          indicating the endpoints of the matching run.
     * @return true if there is at least one matching character; false otherwise.
     */
    public boolean findLongestMatch(CharSequence text, int length, int[] matchRange) {
        if (text == null) {
            matchRange[1] = 0;
            matchRange[0] = 0;
            return false;
        }

        TrieNode tmpNode = root;
        int matchLength = 0;
        boolean match = false;
        for (int i = length; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (tmpNode.hasChild(ch)) {
                if (!match) {
                    matchRange[0] = i;
                }
                matchLength++;
                match = true;
                tmpNode = tmpNode.getChild(ch);
            } else {
                if (match) {
                    break;
                }
            }
        }
        matchRange[1] = matchRange[0] + matchLength;
        return match;
    }


    private class TrieNode {

        private Map<Character, TrieNode> children;

        private TrieNode() {
            children = new HashMap<>();
        }

        private void addChild(char ch) {
            children.put(ch, new TrieNode());
        }

        private TrieNode getChild(char ch) {
            return children.get(ch);
        }

        private boolean hasChild(char ch) {
            return children.containsKey(ch);
        }

    }



    private static final char[][] sequences = {
    };
}
