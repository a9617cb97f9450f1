/*
 * Finds each "<l attrs>text</l>" tag in a SpannableStringBuilder, replaces the whole tag with its
 * inner text and attaches a DataClickableSpan holding the attributes as extras. The method returns
 * true if at least one tag was replaced.
 */
package com.solranor.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Applies metatags to spans that were inserted as text
 * <l [name=value]*>[text]</l>
 */
public class TagSpanParser {
    private static final int FLAG_SINGLE = 0x1;
    private static final int FLAG_DOUBLE = 0x1 << 1;

    public static boolean applyTagSpans(SpannableStringBuilder text) {
        if (TextUtils.isEmpty(text))
            return false;

        // DOTALL lets a tag's content span line breaks, and the lazy quantifiers end each match at
        // the nearest closing tag.
        Pattern p = Pattern.compile("<l (.+?)>(.*?)</l>", Pattern.DOTALL);
        Matcher m = p.matcher(text);
        boolean applied = false;

        while (m.find()) {
            String dataText = m.group(2);

            // Tags with empty content stay in the text, and the search goes on after them.
            if (dataText == null || dataText.length() == 0)
                continue;

            DataClickableSpan dataClickableSpan = new DataClickableSpan(dataText);
            String attrs = m.group(1);

            if (attrs != null && attrs.length() > 0) {
                // Attributes are split on single spaces, so a quoted value that contains a space
                // is cut apart, and words without '=' are ignored.
                String[] words = attrs.split(" ");

                for (String s : words) {
                    int i = s.indexOf('=');

                    if (i != -1) {
                        String k = s.substring(0, i);
                        String v = s.substring(i + 1);
                        int value;

                        if (!TextUtils.isEmpty(k) &&
                                !TextUtils.isEmpty(v)) {
                            if (v.contains("\"")) {
                                v = v.replaceAll("\"", "");
                            }

                            try {
                                // For example, size="12" is stored as the int 12, while color=red
                                // is stored as the string "red".
                                value = Integer.parseInt(v);
                                dataClickableSpan.putExtra(k, value);
                            } catch (NumberFormatException e) {
                                dataClickableSpan.putExtra(k, v);
                            }
                        }
                    }
                }
            }

            text.replace(m.start(), m.end(), dataText);
            // Attach the span to the text that replaced the tag.
            text.setSpan(dataClickableSpan, m.start(), m.start() + dataText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The replacement shortens the text, so the old match offsets no longer hold.
            // Rescanning starts again from offset 0.
            m.reset(text);
            applied = true;
        }

        return applied;
    }
}
