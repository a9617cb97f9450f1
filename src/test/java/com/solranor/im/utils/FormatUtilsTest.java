/*
 * Checks how FormatUtils turns birthdays, distances and option indexes into the values shown,
 * building birthdays relative to today so the expected ages hold on any run date.
 */
package com.solranor.im.utils;

import static org.junit.Assert.assertEquals;

import com.solranor.im.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The profile values people see on a card: age from the birthday, distance, marriage label.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatUtilsTest {

    /**
     * Uses today's date moved back by the given years and by dayShift days; yearsAgo(30, 1) is a
     * birthday one day short of thirty.
     */
    private static String yearsAgo(int years, int dayShift) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.YEAR, -years);
        day.add(Calendar.DAY_OF_MONTH, dayShift);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    @Test
    public void ageCountsOnlyBirthdaysAlreadyReached() {
        assertEquals(30, FormatUtils.getAgeFromBirthday(yearsAgo(30, 0)));
        assertEquals(29, FormatUtils.getAgeFromBirthday(yearsAgo(30, 1)));
        // unknown, unreadable or future birthdays show no age
        assertEquals(0, FormatUtils.getAgeFromBirthday(""));
        // Slashes instead of dashes make the date unreadable here.
        assertEquals(0, FormatUtils.getAgeFromBirthday("1990/05/01"));
        // Minus one year is a birthday a year ahead.
        assertEquals(0, FormatUtils.getAgeFromBirthday(yearsAgo(-1, 0)));
    }

    @Test
    public void distanceIsAtLeast100mAndWholeKilometres() {
        // Negative distances rise to the 100m floor; 1999 shows as 1km, so kilometres are cut, not
        // rounded.
        assertEquals("100m", FormatUtils.formatDistance(-1));
        assertEquals("999m", FormatUtils.formatDistance(999));
        assertEquals("1km", FormatUtils.formatDistance(1999));
    }

    @Test
    public void marriageLabelsFollowTheChoiceOrder() {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.H8),
                FormatUtils.getOptionLabel(RuntimeEnvironment.getApplication(), 0));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.G8),
                FormatUtils.getOptionLabel(RuntimeEnvironment.getApplication(), 3));
        // Index 4 is past the labels and gives an empty string.
        assertEquals("", FormatUtils.getOptionLabel(RuntimeEnvironment.getApplication(), 4));
    }
}
