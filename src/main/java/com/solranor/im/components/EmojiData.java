package com.solranor.im.components;

import com.solranor.im.R;

/**
 * The pages of an {@link EmojiGrid}: eight emoji pages of 20 (the emoticons from [1f600] and the
 * symbols from [1f300], in the text's bracketed code form) and two sticker pages of 8 (st00101 on).
 * Each page's ids and codes have one shape; the art is one placeholder drawable for each kind.
 */
final class EmojiData {
	static final int[][] EMOJI_IDS = ids(8, 20, R.drawable.emoji_1f600);
	static final String[][] EMOJI_CODES = codes(8, 20, 4);
	static final int[][] STICKER_IDS = ids(2, 8, R.drawable.st00101);
	static final String[][] STICKER_CODES = codes(2, 8, 0);

	private EmojiData() {
	}

	private static int[][] ids(int pages, int size, int resId) {
		int[][] ids = new int[pages][size];
		for (int[] page : ids) {
			java.util.Arrays.fill(page, resId);
		}
		return ids;
	}

	/** With emojiPages 0 these are sticker codes; else the first emojiPages pages are emoticons. */
	private static String[][] codes(int pages, int size, int emojiPages) {
		String[][] codes = new String[pages][size];
		for (int i = 0; i < pages; i++) {
			for (int j = 0; j < size; j++) {
				if (emojiPages == 0) {
					codes[i][j] = String.format("st%05d", 101 + i * size + j);
				} else {
					int first = i < emojiPages ? 0x1f600 : 0x1f300;
					codes[i][j] = String.format("[%x]", first + (i % emojiPages) * size + j);
				}
			}
		}
		return codes;
	}
}
