package com.solranor.text;

/**
 * Cleans text before the vertical layout takes it: line breaks become '\n' and the other control
 * characters, which the layout cannot place, are dropped. Format characters such as the Mongolian
 * variation selectors and joiners stay.
 */
public class TextSanitizer {

    public static final TextSanitizer INSTANCE = new TextSanitizer();
    public static final TextSanitizer sanitizer = INSTANCE;

    public String sanitize(CharSequence text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\r') {
                // "\r\n" and a lone "\r" both end one line.
                if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                    continue;
                }
                sb.append('\n');
            } else if (ch == '\n' || ch == '\t' || !Character.isISOControl(ch)) {
                sb.append(ch);
            }
        }
        return sb.toString();
    }
}
