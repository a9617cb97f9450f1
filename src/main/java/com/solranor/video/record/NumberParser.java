/*
 * Parses a float from text that may hold a fraction; empty or malformed input gives 0.
 */
package com.solranor.video.record;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberParser {
  public static float parseFloat(String str) {
    if (TextUtils.isEmpty(str)) {
      return 0;
    }
    // Cuts the text at the first character that is not a digit, dot, slash or minus, so "25 fps"
    // becomes "25".
    Matcher matcher = Pattern.compile("[^0-9./-].*").matcher(str);
    str = matcher.replaceAll("");
    if (TextUtils.isEmpty(str)) {
      return 0;
    }
    try {
      int slash = str.indexOf('/');
      if (slash >= 0) {
        return Float.parseFloat(str.substring(0, slash)) / Float.parseFloat(str.substring(slash + 1));
      }
      return Float.parseFloat(str);
    } catch (NumberFormatException e) {
      return 0;
    }
  }
}
