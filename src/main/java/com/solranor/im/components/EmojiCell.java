package com.solranor.im.components;

/**
 * One emoji or sticker of an {@link EmojiGrid} page: its drawable and the code it stands for.
 */
class EmojiCell {
	final EmojiGrid grid;
	final int resId;
	String code;

	EmojiCell(EmojiGrid grid, int resId) {
		this.grid = grid;
		this.resId = resId;
	}

	void setCode(String code) {
		this.code = code;
	}
}
