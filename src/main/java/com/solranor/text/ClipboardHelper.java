/*
 * Wraps the system clipboard for plain-text copy and paste through one process-wide instance. The
 * manager comes from the context passed to the first getInstance call, and later contexts are
 * ignored. Each method branches on useLegacyClipboard, which only the constructor sets, to false,
 * so the shown code takes the ClipData path.
 */
package com.solranor.text;

import android.content.ClipData;
import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardHelper {

    private boolean useLegacyClipboard;
    private static ClipboardHelper instance;
    /**
     * Declared as the text ClipboardManager type but holds the android.content one from
     * getSystemService; the non-legacy branches cast it back.
     */
    private ClipboardManager clipboard;

    public static ClipboardHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardHelper(context);
        }
        return instance;
    }

    private ClipboardHelper(Context context) {
        clipboard = (android.content.ClipboardManager) context.getSystemService(
                Context.CLIPBOARD_SERVICE);
        useLegacyClipboard = false;
    }

    public void copyText(String text) {
        if (useLegacyClipboard) {
            clipboard.setText(text);
        } else {
            android.content.ClipData clip = android.content.ClipData.newPlainText(null, text);
            ((android.content.ClipboardManager) clipboard).setPrimaryClip(clip);
        }
    }

    /**
     * Reads only the first item of the primary clip. It returns an empty string when there is no
     * clip or that item has no text, so this path never returns null.
     */
    public String getText() {
        if (useLegacyClipboard) {
            return clipboard.getText().toString();
        } else {
            android.content.ClipboardManager c =
                    (android.content.ClipboardManager) clipboard;
            ClipData dat = c.getPrimaryClip();
            if (dat != null) {
                CharSequence clipText = dat.getItemAt(0).getText();
                return clipText != null ? clipText.toString() : "";
            } else {
                return "";
            }
        }
    }

    /**
     * The non-legacy path reports whether any primary clip exists, so it can be true while
     * getText() returns an empty string.
     */
    public boolean hasText() {
        if (useLegacyClipboard) {
            return clipboard.hasText();
        }
        return ((android.content.ClipboardManager) clipboard).hasPrimaryClip();
    }

}
