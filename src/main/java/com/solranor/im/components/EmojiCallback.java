package com.solranor.im.components;

/**
 * Told the code of the emoji or sticker tapped on an {@link EmojiGrid} page.
 */
public interface EmojiCallback {

	void onEmojiClick(String code);
}
