package com.solranor.im.utils;

import android.content.Context;
import android.text.TextUtils;

import com.solranor.im.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Profile values as shown: a distance, the age from a birthday and the marriage label.
 */
public class FormatUtils {

    private static final int[] MARRIAGE_LABELS = {R.string.H8, R.string.I8, R.string.F8, R.string.G8};

    /**
     * Under 100 m (and -1, no distance known) shows "100m"; kilometres are whole, so 1999 shows
     * "1km".
     */
    public static String formatDistance(int distance) {
        if (distance < 100) {
            return "100m";
        }
        return distance >= 1000 ? (distance / 1000) + "km" : distance + "m";
    }

    /**
     * Full years from a "yyyy-MM-dd" birthday to today; 0 when the birthday is empty, unreadable or
     * in the future.
     */
    public static int getAgeFromBirthday(String birthday) {
        if (TextUtils.isEmpty(birthday)) {
            return 0;
        }
        Calendar born = Calendar.getInstance();
        try {
            born.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
        } catch (ParseException e) {
            return 0;
        }
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - born.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < born.get(Calendar.MONTH) || (today.get(Calendar.MONTH) == born.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < born.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return Math.max(age, 0);
    }

    /** The label of a marriage value 0..3 (the order the choice dialogs list them in); "" for others. */
    public static String getOptionLabel(Context context, int marriage) {
        if (marriage < 0 || marriage >= MARRIAGE_LABELS.length) {
            return "";
        }
        return context.getString(MARRIAGE_LABELS[marriage]);
    }
}
