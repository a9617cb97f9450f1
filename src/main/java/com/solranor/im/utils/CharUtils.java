/*
 * Small static helpers for lists, sets and JSON arrays, plus an int ordering that puts a fixed
 * range first. The list and set helpers turn null or empty input into an empty result, except
 * union, which iterates both lists directly. compareInRange stands alone and shares only the two
 * range bounds.
 */
package com.solranor.im.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;

public class CharUtils {

    /**
     * These are the inclusive bounds that compareInRange sorts first. rangeStart must stay at or
     * below rangeEnd for its three branches to cover every int.
     */
    private static final int rangeStart = 57956;
    private static final int rangeEnd = 58191;


    /**
     * Walks the list in order and returns the first item the closure accepts. A null list, an
     * empty list or no match all give null, so a matching null element looks the same as no match.
     */
    public static <T> T findFirst(List<T> iterable, Function1<T, Boolean> closure) {
        if (iterable == null || iterable.isEmpty())
            return null;

        for (T item : iterable) {
            if (closure.invoke(item))
                return item;
        }

        return null;
    }

    public static String join(List<String> list, String separator) {
        // A separator is added before an item only once the built string is non-empty. For
        // example, ["a","b"] with "," gives "a,b".
        String s = "";
        if (list != null && list.size() > 0) {
            for (String item : list) {
                if (s.length() > 0) {
                    s += separator;
                }
                s += item;
            }
        }
        return s;
    }

    /**
     * Joins the same way as join, but can wrap each item in single quotes. For example, {"x","y"}
     * with ", " and quoted true gives "'x', 'y'", in the set's own iteration order.
     */
    public static String joinQuoted(Set<String> list, String separator, boolean quoted) {
        String s = "";
        if (list != null && list.size() > 0) {
            for (String item : list) {
                if (s.length() > 0) {
                    s += separator;
                }
                if (quoted)
                    item = "'" + item + "'";
                s += item;
            }
        }
        return s;
    }

    public static boolean isEmpty(Collection collection){
        return collection == null || collection.isEmpty();
    }

    public static List<String> union(List<String> one, List<String> two) {
        // The first list is copied whole, duplicates included, and only items of the second list
        // not yet present are appended. For example, ["a","a"] and ["a","b"] give ["a","a","b"].
        List<String> dists = new ArrayList<>();
        for (String it : one) {
            dists.add(it);
        }
        for (String it : two) {
            if (!dists.contains(it))
                dists.add(it);
        }
        return dists;
    }

    /**
     * Builds a new array that skips index position and leaves the input unchanged. A position
     * outside 0..length-1 yields a plain copy, and any JSONException is rethrown unchecked.
     */
    public static JSONArray removeAt(JSONArray array, int position) {
        int length = array.length();
        JSONArray newArray = new JSONArray();
        for (int i = 0; i < length; i++) {
            if (i == position)
                continue;
            try {
                newArray.put(array.get(i));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        return newArray;
    }


    // Values inside [rangeStart, rangeEnd] sort first, then values below it, then values above it.
    public static int compareInRange(int c1, int c2) {

        // When c1 is above the range, it loses to every value at or below rangeEnd and is ordered
        // numerically against other values above the range.
        if (c1 > rangeEnd) {
            if (c2 <= rangeEnd) {
                return 1;
            }
            return Integer.compare(c1, c2);
        } else if (c1 < rangeStart) {
            if (c2 >= rangeStart && c2 <= rangeEnd) {
                return 1;
            } else if (c2 > rangeEnd) {
                return -1;
            }
            return Integer.compare(c1, c2);
        } else {
            // When c1 is in the range, it compares numerically with other in-range values and
            // returns -1 against any value outside the range.
            if (c2 >= rangeStart && c2 <= rangeEnd) {
                return Integer.compare(c1, c2);
            }
            return -1;
        }
    }


}
