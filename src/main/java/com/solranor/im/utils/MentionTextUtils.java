/*
 * Colours topics and mentions in a text with one colour resource, and exposes both matchers so
 * other code can find the same ranges.
 */
package com.solranor.im.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.solranor.im.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MentionTextUtils {
    /**
     * A topic is text between two '#' characters with no '#' or '@' inside. For example, "#news#"
     * matches, while "#a@b#" does not.
     */
    private static final String topicPattern = "#([^#@]+)#";
    private static final String mentionPattern = "@([a-zA-Z0-9_]+)";
    public static SpannableString highlightTopicsAndMentions(Context context, String text) {
        Matcher matcher = topicMatcher(text);
        SpannableString spannable = new SpannableString(text);

        // Highlight topics between '#' marks
        while (matcher.find()) {
            // Each match gets a new span object, because setting an already attached span again
            // moves it rather than adding a second one.
            spannable.setSpan(
                    new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.T)),
                    matcher.start(),
                    matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        // A new matcher scans from the start again. Topics cannot contain '@' and mentions cannot
        // contain '#', so topic and mention spans never overlap.
        matcher = mentionMatcher(text);
        // Highlight mentions
        while (matcher.find()) {
            spannable.setSpan(
                    new ForegroundColorSpan(ResourceUtils.getColor(context, R.color.T)),
                    matcher.start(),
                    matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }

        return spannable;
    }

    /**
     * The pattern is compiled again on every call.
     */
    public static Matcher mentionMatcher(String text) {
        Pattern pattern = Pattern.compile(mentionPattern);
        return pattern.matcher(text);
    }

    public static Matcher topicMatcher(String text) {
        Pattern pattern = Pattern.compile(topicPattern);
        return pattern.matcher(text);
    }
}
