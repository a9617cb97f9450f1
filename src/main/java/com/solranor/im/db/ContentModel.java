package com.solranor.im.db;

/**
 * A row of the app's database: the subclass is the table and its fields are the columns (see
 * {@link Database}). The methods write this row and return what the database returns.
 */
public class ContentModel {

    /** Inserts the row; returns its row id. */
    public long insert() {
        return Database.table(getClass()).insert(this);
    }

    /** Writes the row with this model's key. */
    public long update() {
        return Database.table(getClass()).update(this);
    }

    /** Inserts the row, or replaces the one with the same key. */
    public long replace() {
        return Database.table(getClass()).save(this);
    }

    public long delete() {
        return Database.table(getClass()).remove(this);
    }
}
