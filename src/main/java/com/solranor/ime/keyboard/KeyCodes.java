/*
 * Holds the integer constants the keyboard shares: chiefly the negative codes of special keys,
 * plus keyboard states and timing and size limits. It also has two helpers that turn codes into
 * readable text. Several names share a value: CODE_TEXT, CODE_UNSET, CODE_END and CODE_NONE are
 * all -1; CODE_SHIFT and CODE_SHIFT_LOCK are -2; CODE_DELETE and CODE_BACKSPACE are -4. A
 * comparison by value therefore cannot tell these names apart.
 */
package com.solranor.ime.keyboard;

import androidx.annotation.NonNull;

public final class KeyCodes {

    /**
     * This class is not instantiable and all members are static.
     */
    private KeyCodes () {}


    ///////////////////////////////////////////////////////////////////////
    // Keyboard states
    ///////////////////////////////////////////////////////////////////////
    public static final int STATE_NORMAL          = 0;
    public static final int STATE_SHIFTED         = 1;
    public static final int STATE_LOCKED          = 2;
    public static final int STATE_SYMBOLS         = 3;

    public static final int FLAG_REPEAT           = 0x80;

    public static final int DEFAULT_TEXT_SIZE   = 20;

    public static final int LONG_TIMEOUT_MS     = 1000000;

    public static final int NANOS_PER_SECOND    = 1000000000;

    public static final class CodeMask {
        /**
         * ANDing a value with MASK keeps its low eight bits.
         */
        public static final int MASK            = 0xFF;
    }

    public static final int MOD_SHIFT              = 1;
    public static final int MOD_ALT                = 2;
    public static final int MOD_META               = 3;
    /**
     * codesToString stops at the first -1, so any code with this value ends the list.
     */
    public static final int CODE_END               = -1;

    // Keyboard key code for a text string
    public static final int CODE_TEXT                   = -1;

    public static final int CODE_UNSET                  = -1;

    // Keyboard key code for the shift key
    public static final int CODE_SHIFT                 = -2;

    // Keyboard key code for the delete key
    public static final int CODE_DELETE             = -4;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // =====================================  internal constants  ============================================
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    public static final int MAX_TOKEN_LENGTH = 1024;

    public static final int MAX_BUFFER_CHARS = 100 * 1024;

    public static final int REPEAT_START_DELAY    = 200;
    public static final int REPEAT_INTERVAL       = 200;
    public static final int MAX_POPUP_KEYS        = 20;
    public static final String SPACE_TEXT         = " ";
    public static final int MIN_REPEAT_COUNT      = 1;
    public static final int CODE_NONE             = -1;


    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // =============================  Identifiers for special keyboard keys  ================================
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    /** Unspecified keyboard key code.  */
    public static final int CODE_UNSPECIFIED               = -15;

    public static final int CODE_SHIFT_LOCK                   = -2;

    // Keyboard key code for the return key
    public static final int CODE_ENTER                        = -3;

    /** Keyboard key code for the backspace key.  */
    public static final int CODE_BACKSPACE                    = -4;

    /**
     * isPrintable and codeToString use this value as the boundary between special codes and
     * ordinary character codes.
     */
    public static final int CODE_SPACE                        = -5;

    public static final int CODE_LANGUAGE_SWITCH              = -100;

    public static final int CODE_SYMBOLS_SWITCH              = -101;

    public static final int CODE_EMOJI                        = -102;

    public static final int CODE_MORE_KEYS                    = -103;

    public static final int CODE_SETTINGS               = -104;

    public static final int CODE_ALPHA_SWITCH           = -105;

    public static final int CODE_NUMBER_SWITCH          = -106;

    public static final int CODE_CUSTOM                = -200;


    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    // ==============================  static member methods  ===========================================
    ///////////////////////////////////////////////////////////////////////////////////////////////////////

    public static boolean isPrintable(int code) {
        // Every code from -5 up counts, so space and the special codes -4 through -1 are printable
        // along with all character codes, while -15 and any code of -100 or below are not.
        return code >= CODE_SPACE;
    }

    public static @NonNull
    String codeToString(int code) {
        // Named codes are matched first, so -1 always prints as text, whichever -1 constant was
        // meant.
        switch (code) {
            case CODE_TEXT:
                return "text";
            case CODE_SHIFT:
                return "shift";
            case CODE_DELETE:
                return "delete";
            case CODE_ENTER:
                return "enter";
            case CODE_SPACE:
                return "space";
            case CODE_UNSPECIFIED:
                return "unspec";
        }
        if (code < CODE_SPACE) {
            return String.format("\\u%02X", code);
        } else if (code < 256) {
            return String.format("%c", code);
        } else if (code < 65536) {
            return String.format("\\u%04X", code);
        } else {
            return String.format("\\U%05X", code);
        }
    }

    public static @NonNull
    String codesToString(@NonNull int[] codes) {
        StringBuilder builder = new StringBuilder();
        // first turns true once a code has been written, and from then on a separator precedes
        // each code. For example, {97, -5, -1, 98} gives [a, space], because the -1 stops the
        // loop.
        boolean first = false;
        for (int code: codes) {
            if (code != CODE_END) {
                if (first) {
                    builder.append(", ");
                } else {
                    first = true;
                }
                builder.append(codeToString(code));
            } else {
                break;
            }
        }
        return "[" + builder + "]";
    }

}
