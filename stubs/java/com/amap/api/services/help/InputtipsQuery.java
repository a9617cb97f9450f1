/*
 * Stand-in for AMap search's InputtipsQuery (not served): what is typed, and the city it is looked for in.
 */
package com.amap.api.services.help;

public class InputtipsQuery {
    private final String keyword;
    private final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
