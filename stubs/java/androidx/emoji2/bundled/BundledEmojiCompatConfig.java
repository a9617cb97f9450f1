/*
 * Stand-in for androidx.emoji2:emoji2-bundled (not served). The real config loads the emoji font
 * bundled in that AAR's assets; without the font this loader reports the failure, EmojiCompat stays
 * unloaded, and the vertical text views draw emoji with the system font.
 */
package androidx.emoji2.bundled;

import android.content.Context;

import androidx.emoji2.text.EmojiCompat;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {

    public BundledEmojiCompatConfig(Context context) {
        super(callback -> callback.onFailed(new IllegalStateException("no bundled emoji font here")));
    }
}
