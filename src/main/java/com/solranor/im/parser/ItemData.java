/*
 * Holds a link, numeric id, summary and title as public fields.
 */
package com.solranor.im.parser;

public class ItemData {
    public String link;
    public int id;
    public String summary;
    public String title;
}
