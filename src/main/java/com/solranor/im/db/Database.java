/*
 * Builds a per-class table descriptor by reflection on every table() call, makes sure the table
 * exists, then runs reads and writes through the one shared SQLiteDatabase. Every read ends in
 * read or raw, which turn each cursor row into a fresh model through load. Every model write
 * builds its ContentValues in values, which stamps updateTime and drops a zero integer key. The
 * static helper, owner and created set are shared across threads and guarded by the Database.class
 * lock that db() and create() both take.
 */
package com.solranor.im.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solranor.im.ZugaIM;
import com.solranor.im.utils.ModelUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's SQLite layer. Each model class (a {@link ContentModel}) is one table named after the
 * class; its columns are the class's own non-static fields of plain types, and its primary key is
 * the first field whose name ends in "ID" (else the first field). An integer key left at 0 is given
 * by SQLite on insert; a written row's updateTime is the time it was written (AccountManager's
 * latest account orders by it). Tables are created on first use. table, of, getDao, from, forClass, query
 * and select are one entry point under the names the callers use, and so are the reader aliases.
 */
public class Database<T> {
    private static final String NAME = "zuga.db";
    /**
     * Tables whose CREATE statement has run against the current helper's file; cleared whenever
     * db() builds a new helper, so the new file gets its tables again.
     */
    private static final Set<String> created = new HashSet<>();
    /**
     * Rebuilt by db() whenever the application object differs by identity from owner; it is
     * version 1 with empty callbacks, so the schema comes only from create().
     */
    private static SQLiteOpenHelper helper;
    private static Context owner;

    private final Class<T> type;
    private final String table;
    /**
     * Column fields in the order ModelUtils.getDeclaredFields returns them; that order fixes the
     * column order of CREATE TABLE and which field is the fallback key.
     */
    private final List<Field> fields = new ArrayList<>();
    /**
     * Always one of fields, so create() marks exactly one column PRIMARY KEY.
     */
    private final Field key;

    private Database(Class<T> type) {
        this.type = type;
        this.table = type.getSimpleName();
        Field id = null;
        for (Field field : ModelUtils.getDeclaredFields(type)) {
            int modifiers = field.getModifiers();
            // Only fields with an SQL type become columns; a List, char or Byte wrapper field is
            // left out without notice, as is any static, transient or synthetic field.
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                    || sqlType(field.getType()) == null) continue;
            field.setAccessible(true);
            fields.add(field);
            // The match is case-sensitive and only the first match counts: groupID becomes the
            // key, groupId does not.
            if (id == null && field.getName().endsWith("ID")) id = field;
        }
        // A class with no column field throws IndexOutOfBoundsException here, so every model needs
        // at least one.
        this.key = id != null ? id : fields.get(0);
    }

    /**
     * Each call reflects over the class again and runs create(); after the first call for a
     * helper, create() stops at the set lookup.
     */
    public static <T> Database<T> table(Class<T> type) {
        Database<T> database = new Database<>(type);
        database.create();
        return database;
    }

    public static <T> Database<T> of(Class<T> type) { return table(type); }
    public static <T> Database<T> getDao(Class<T> type) { return table(type); }
    public static <T> Database<T> from(Class<T> type) { return table(type); }
    public static <T> Database<T> forClass(Class<T> type) { return table(type); }
    public static <T> Database<T> query(Class<T> type) { return table(type); }
    public static <T> Database<T> select(Class<T> type) { return table(type); }

    /** Closes the file; the next call opens it again. */
    public static synchronized void close() {
        if (helper != null) helper.close();
    }

    private static synchronized SQLiteDatabase db() {
        Context context = ZugaIM.getInstance();
        if (helper == null || owner != context) {
            if (helper != null) helper.close();
            // Cleared before the new helper exists, so every table is created again in whatever
            // file the new context opens.
            created.clear();
            owner = context;
            helper = new SQLiteOpenHelper(context, NAME, null, 1) {
                @Override public void onCreate(SQLiteDatabase db) {}
                @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
            };
        }
        // getWritableDatabase reopens the file after close(), so close() needs no other reset.
        return helper.getWritableDatabase();
    }

    /**
     * Maps a field type to its SQLite column type; null means the field is not a column. Booleans
     * are stored as INTEGER 0 or 1 and floats as REAL, which load and values convert back.
     */
    private static String sqlType(Class<?> c) {
        if (c == String.class) return "TEXT";
        if (c == long.class || c == int.class || c == short.class || c == byte.class || c == boolean.class
                || c == Long.class || c == Integer.class || c == Short.class || c == Boolean.class) return "INTEGER";
        if (c == double.class || c == float.class || c == Double.class || c == Float.class) return "REAL";
        if (c == byte[].class) return "BLOB";
        return null;
    }

    private void create() {
        // db() runs before the set check because it may clear created for a new helper; a check
        // made first could skip creating the table in a new file.
        SQLiteDatabase db = db();
        synchronized (Database.class) {
            if (created.contains(table)) return;
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(table).append("` (");
            for (Field field : fields) {
                sql.append('`').append(field.getName()).append("` ").append(sqlType(field.getType()));
                // An INTEGER PRIMARY KEY column is SQLite's rowid alias, which is what lets
                // values() leave out a zero key and have SQLite assign one.
                if (field == key) sql.append(" PRIMARY KEY");
                sql.append(',');
            }
            // Turns the trailing comma into the closing bracket: for a class Property with String
            // fields name and value, none ending in ID, this gives CREATE TABLE IF NOT EXISTS
            // `Property` (`name` TEXT PRIMARY KEY,`value` TEXT).
            sql.setCharAt(sql.length() - 1, ')');
            // An existing table is left as it is, so a field added to a model later gets no column
            // in a table already created.
            db.execSQL(sql.toString());
            created.add(table);
        }
    }

    public String getPrimaryKey() {
        return key.getName();
    }

    // ---- reading

    private List<T> read(String[] columns, String where, String[] args, String groupBy, String orderBy, String limit) {
        List<T> result = new ArrayList<>();
        // A null columns array selects every column; try-with-resources closes the cursor even
        // when load throws.
        try (Cursor cursor = db().query("`" + table + "`", columns, where, args, groupBy, null, orderBy, limit)) {
            while (cursor.moveToNext()) result.add(load(cursor));
        }
        return result;
    }

    /**
     * Builds one model per row; a column absent from the cursor, as with selectColumns, or holding
     * NULL leaves that field at whatever the new instance holds.
     */
    private T load(Cursor cursor) {
        T model = ModelUtils.newInstanceOf(type);
        for (Field field : fields) {
            int index = cursor.getColumnIndex(field.getName());
            if (index < 0 || cursor.isNull(index)) continue;
            Class<?> c = field.getType();
            Object value;
            if (c == String.class) value = cursor.getString(index);
            else if (c == byte[].class) value = cursor.getBlob(index);
            else if (c == boolean.class || c == Boolean.class) value = cursor.getInt(index) != 0;
            else if (c == double.class || c == float.class || c == Double.class || c == Float.class) value = cursor.getDouble(index);
            else value = cursor.getLong(index);
            // Cursor reads give a Long or a Double, but wrapper fields of narrower types need a
            // matching boxed object, so Integer, Short and Float values are narrowed here.
            if (c == Integer.class) value = ((Long) value).intValue();
            else if (c == Short.class) value = ((Long) value).shortValue();
            else if (c == Float.class) value = ((Double) value).floatValue();
            ModelUtils.setFieldValue(model, field, value);
        }
        return model;
    }

    private static String limit(int offset, int count) {
        // SQLite's LIMIT offset,count form: limit(20, 1) is "20,1", which skips twenty rows and
        // takes one.
        return offset + "," + count;
    }

    private T single(String where, String[] args, String groupBy, String orderBy, int offset) {
        // Reads at most one row at the given offset; null when the result has no row there.
        List<T> list = read(null, where, args, groupBy, orderBy, limit(offset, 1));
        return list.isEmpty() ? null : list.get(0);
    }

    public T find(Object id) {
        // The id is bound as text, so find(5L) binds "5"; SQLite's column affinity makes that
        // equal to the integer 5 in an INTEGER key column.
        return single("`" + key.getName() + "`=?", new String[]{String.valueOf(id)}, null, null, 0);
    }

    public T findById(Object id) { return find(id); }

    /** The row whose `name` column is the given name (key/value models such as Property). */
    public T findByName(String name) {
        // Needs a column literally called name; on a table without one, SQLite rejects the query
        // with an exception.
        return findFirst("`name`=?", name);
    }

    public T where(String name) { return findByName(name); }

    public T findFirst(String where, String... args) {
        return single(where, args, null, null, 0);
    }

    public T findOne(String where, String... args) { return findFirst(where, args); }

    public T findFirstWhere(String where, String[] args, String orderBy) {
        return single(where, args, null, orderBy, 0);
    }

    public T one(String where, String[] args, String groupBy, String orderBy) {
        return single(where, args, groupBy, orderBy, 0);
    }

    public T queryFirst(String where, String[] args, String groupBy, String orderBy) {
        return single(where, args, groupBy, orderBy, 0);
    }

    /** The row that many places after the first of the ordered result. */
    public T first(String where, String[] args, String groupBy, String orderBy, int offset) {
        // An offset of 2 returns the third row, or null when there are fewer than three.
        return single(where, args, groupBy, orderBy, offset);
    }

    /**
     * Without ORDER BY, the rows come in whatever order SQLite returns them.
     */
    public List<T> findAll() { return read(null, null, null, null, null, null); }
    public List<T> listAll() { return findAll(); }

    public List<T> list(String where, String[] args) { return read(null, where, args, null, null, null); }
    public List<T> listWhere(String where, String[] args) { return list(where, args); }
    public List<T> findWhere(String where, String[] args) { return list(where, args); }
    public List<T> query(String where, String[] args) { return list(where, args); }

    /** Rows with only the given columns filled in. */
    public List<T> selectColumns(String where, String[] args, String[] columns) {
        // Fields whose column is not listed keep their default value, since load skips columns the
        // cursor lacks.
        return read(columns, where, args, null, null, null);
    }

    public List<T> query(String where, String[] args, String[] columns) { return selectColumns(where, args, columns); }

    public List<T> query(String where, String[] args, String groupBy, String orderBy) {
        return read(null, where, args, groupBy, orderBy, null);
    }

    public List<T> queryList(String where, String[] args, String groupBy, String orderBy) { return query(where, args, groupBy, orderBy); }
    public List<T> select(String where, String[] args, String groupBy, String orderBy) { return query(where, args, groupBy, orderBy); }

    public List<T> query(String where, String[] args, String groupBy, String orderBy, int limit) {
        // A bare count with no offset: limit 10 returns at most the first ten rows.
        return read(null, where, args, groupBy, orderBy, String.valueOf(limit));
    }

    public List<T> queryWithLimit(String where, String[] args, String groupBy, String orderBy, int limit) { return query(where, args, groupBy, orderBy, limit); }
    public List<T> findPage(String where, String[] args, String groupBy, String orderBy, int limit) { return query(where, args, groupBy, orderBy, limit); }

    /** pageSize rows from the row offset given (the number of rows the caller already holds). */
    public List<T> page(String where, String[] args, String groupBy, String orderBy, int pageSize, int offset) {
        // A caller holding 40 rows with pageSize 20 gets "40,20", which is rows 41 to 60.
        return read(null, where, args, groupBy, orderBy, limit(offset, pageSize));
    }

    /** Rows of "SELECT columns FROM table WHERE clause", the clause given whole (it may hold ORDER BY). */
    public List<T> raw(String clause, String[] args, String[] columns) {
        StringBuilder sql = new StringBuilder("SELECT ");
        // Names are back-quoted and joined, so {"a","b"} becomes `a`,`b`; null selects *.
        sql.append(columns == null ? "*" : "`" + String.join("`,`", columns) + "`");
        sql.append(" FROM `").append(table).append('`');
        // A null clause reads every row; a given clause goes after WHERE verbatim, with args bound
        // to its placeholders.
        if (clause != null) sql.append(" WHERE ").append(clause);
        List<T> result = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql.toString(), args)) {
            while (cursor.moveToNext()) result.add(load(cursor));
        }
        return result;
    }

    public int count() {
        try (Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM `" + table + "`", null)) {
            // COUNT(*) yields one row; the 0 fallback covers a cursor that has none.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    // ---- writing

    private ContentValues values(Object model, String[] columns) {
        // Builds the values for a write from fields in order; with a columns list, only the listed
        // names are written.
        ContentValues values = new ContentValues();
        for (Field field : fields) {
            String name = field.getName();
            if (columns != null && !java.util.Arrays.asList(columns).contains(name)) continue;
            Object value = ModelUtils.getFieldValue(model, field);
            // updateTime becomes the current time in milliseconds in the written values only; the
            // model's own field keeps its old value.
            if (name.equals("updateTime")) value = System.currentTimeMillis();
            // A zero integer key is left out so SQLite assigns the rowid: a model with long userID
            // = 0 is inserted as a new row. A TEXT key is always written.
            if (field == key && value instanceof Number && ((Number) value).longValue() == 0
                    && sqlType(field.getType()).equals("INTEGER")) continue;
            // sqlType admits only String, byte[] and numbers or booleans, so the last branch gets
            // an integral Number; booleans are written as 1 or 0.
            if (value == null) values.putNull(name);
            else if (value instanceof String) values.put(name, (String) value);
            else if (value instanceof Boolean) values.put(name, (Boolean) value ? 1 : 0);
            else if (value instanceof Double || value instanceof Float) values.put(name, ((Number) value).doubleValue());
            else if (value instanceof byte[]) values.put(name, (byte[]) value);
            else values.put(name, ((Number) value).longValue());
        }
        return values;
    }

    private String[] keyArgs(Object model) {
        return new String[]{String.valueOf(ModelUtils.getFieldValue(model, key))};
    }

    private String keyWhere() {
        return "`" + key.getName() + "`=?";
    }

    /** Inserts the row and returns its row id (-1 on failure); the model's own id is left as it is. */
    public long insert(Object model) {
        return db().insert("`" + table + "`", null, values(model, null));
    }

    public void insertAll(List<?> models) {
        SQLiteDatabase db = db();
        // One transaction covers the whole list. SQLiteDatabase.insert returns -1 for a failing
        // row without throwing, so the other rows still commit. An exception out of the loop skips
        // setTransactionSuccessful, and endTransaction then rolls everything back.
        db.beginTransaction();
        try {
            for (Object model : models) insert(model);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public int update(Object model) {
        // Returns the number of rows changed, 0 when no row has the model's key; every column is
        // rewritten, with a fresh updateTime.
        return db().update("`" + table + "`", values(model, null), keyWhere(), keyArgs(model));
    }

    public int updateWhere(ContentValues values, String where, String[] args) {
        // The values go in as given, with no updateTime stamping and no key handling.
        return db().update("`" + table + "`", values, where, args);
    }

    /** Inserts the row, or replaces the row with the same key. */
    public long save(Object model) {
        // INSERT OR REPLACE deletes a row with the same key and inserts the new one; a model whose
        // integer key is 0 always gets a new row, because its key is left out.
        return db().replace("`" + table + "`", null, values(model, null));
    }

    public void saveAll(List<?> models) {
        SQLiteDatabase db = db();
        // Uses the same transaction pattern as insertAll.
        db.beginTransaction();
        try {
            for (Object model : models) save(model);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Writes only the given columns of the row with the model's key; inserts the model when there is none. */
    public long saveColumns(Object model, String[] columns) {
        // Updates only the listed columns, and updateTime only when it is listed. When no row
        // matched, the whole model is inserted with every column, and the new row id is returned
        // instead of a row count.
        int rows = db().update("`" + table + "`", values(model, columns), keyWhere(), keyArgs(model));
        return rows > 0 ? rows : insert(model);
    }

    public int delete(String where, String[] args) {
        // A null where deletes every row of the table; returns the number of rows deleted.
        return db().delete("`" + table + "`", where, args);
    }

    public int deleteWhere(String where, String[] args) { return delete(where, args); }

    public int remove(Object model) {
        // Deletes by the model's key value; returns 0 when no row has it.
        return delete(keyWhere(), keyArgs(model));
    }

    public int removeRow(Object model) { return remove(model); }
}
