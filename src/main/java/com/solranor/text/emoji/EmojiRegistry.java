package com.solranor.text.emoji;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.LruCache;

/**
 * Knows the bracketed emoji codes of the text, "[1f600]": the hex code point of an emoji between
 * brackets. A code's bitmap is the app's drawable "emoji_&lt;hex&gt;" when there is one, else the
 * emoji character drawn by the system font.
 */
public class EmojiRegistry {

    private static EmojiRegistry instance;

    /** Code point ranges of the emoji blocks. */
    private static final int[][] RANGES = {
            {0x2600, 0x27BF}, {0x2B00, 0x2BFF}, {0x1F000, 0x1F2FF}, {0x1F300, 0x1F6FF},
            {0x1F900, 0x1FAFF}
    };

    private final LruCache<String, Bitmap> cache = new LruCache<>(64);

    public static synchronized EmojiRegistry getInstance() {
        if (instance == null) {
            instance = new EmojiRegistry();
        }
        return instance;
    }

    public boolean isEmojiCode(String code) {
        int codePoint = codePointOf(code);
        for (int[] range : RANGES) {
            if (codePoint >= range[0] && codePoint <= range[1]) {
                return true;
            }
        }
        return false;
    }

    public Bitmap loadBitmap(Context context, String code, int size) {
        size = Math.max(size, 1);
        String key = code + "@" + size;
        Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        String hex = code.substring(1, code.length() - 1).toLowerCase();
        int resId = context.getResources().getIdentifier("emoji_" + hex, "drawable", context.getPackageName());
        Bitmap source = resId != 0 ? BitmapFactory.decodeResource(context.getResources(), resId) : null;
        if (source != null) {
            bitmap = Bitmap.createScaledBitmap(source, size, size, true);
        } else {
            bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(size * 0.8f);
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float baseline = size / 2f - (metrics.ascent + metrics.descent) / 2f;
            new Canvas(bitmap).drawText(new String(Character.toChars(codePointOf(code))), size / 2f, baseline, paint);
        }
        cache.put(key, bitmap);
        return bitmap;
    }

    /** The code point of "[hex]", or -1 when the code is no hex number between brackets. */
    private static int codePointOf(String code) {
        if (code == null || code.length() < 3 || code.charAt(0) != '[' || code.charAt(code.length() - 1) != ']') {
            return -1;
        }
        try {
            int codePoint = Integer.parseInt(code.substring(1, code.length() - 1), 16);
            return Character.isValidCodePoint(codePoint) ? codePoint : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
