/*
 * Reads and writes the display settings in tbl_display, which it treats as a single row spanned by
 * every query and update. One process-wide instance wraps the DatabaseHelper. initDisplayTheme
 * must insert the default row first, because each setter updates all rows with no WHERE clause and
 * changes nothing while the table is empty. Getters read the first row returned and fall back to
 * -1, 5 or false when there is none. Flag columns store 1 for on and 0 for off.
 */
package com.zendevel.lock.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.util.Log;

public class DisplaySettingsDao {

    /**
     * Created on the first getInstance call and reused afterwards, so the context arguments of
     * later calls are ignored.
     */
    private static DisplaySettingsDao instance = null;
    private DatabaseHelper dbHelper;
    /**
     * Holds the writable handle last fetched by a setter or initDisplayTheme; getters open their
     * own readable handle instead.
     */
    private SQLiteDatabase database;

    public static DisplaySettingsDao getInstance(Context context) {
        if (instance == null) {
            instance = new DisplaySettingsDao(context);
        }
        return instance;
    }

    private DisplaySettingsDao(Context context) {
        this.dbHelper = new DatabaseHelper(context);
    }

    /**
     * Inserts one row of defaults: theme 0, mode 0, size 100, alpha 80, shake sensitivity 5 and
     * all three flags off. insertOrThrow raises SQLException on failure. Each call adds another
     * row, so after two calls setters update both rows while getters read only the first.
     */
    public void initDisplayTheme() {
        Log.d("TEST", "initDisplayTheme");
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("theme", 0);
        values.put("size", 100);
        values.put("alpha", 80);
        values.put("mode", 0);
        values.put("icon_on_off", 0);
        values.put("shake_on_off", 0);
        values.put("shake_sensitive", 5);
        values.put("margin_on_off", 0);
        database.insertOrThrow("tbl_display", null, values);
    }

    /**
     * Reads theme from the first row only, because the loop body returns on its first pass.
     * Returns -1 when tbl_display has no row, as after an upgrade before initDisplayTheme runs.
     */
    public int getTheme() {
        String selectQuery = "SELECT  * FROM tbl_display";
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                int value = c.getInt(c.getColumnIndex("theme"));
                // Closing before the early return keeps the cursor from staying open.
                c.close();
                return value;
            } while (c.moveToNext());
        }
        c.close();
        return -1;
    }

    /**
     * Sets theme on every row. A read-only database exception is swallowed here, so the change is
     * silently dropped, whereas the other setters let it propagate.
     */
    public void setTheme(int v) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("theme", v);
        try {
            database.update("tbl_display", values, null, null);
        } catch (SQLiteReadOnlyDatabaseException ignored) {
        }
    }

    /**
     * Same first-row read as getTheme, for size; -1 when no row exists.
     */
    public int getSize() {
        String selectQuery = "SELECT  * FROM tbl_display";
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                int value = c.getInt(c.getColumnIndex("size"));
                c.close();
                return value;
            } while (c.moveToNext());
        }
        c.close();
        return -1;
    }

    /**
     * Writes size into every row; with an empty table zero rows change and no error is raised.
     */
    public void setSize(int v) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("size", v);
        database.update("tbl_display", values, null, null);
    }

    /**
     * Same first-row read, for alpha; -1 when empty.
     */
    public int getAlpha() {
        String selectQuery = "SELECT  * FROM tbl_display";
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                int value = c.getInt(c.getColumnIndex("alpha"));
                c.close();
                return value;
            } while (c.moveToNext());
        }
        c.close();
        return -1;
    }

    public void setAlpha(int v) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("alpha", v);
        database.update("tbl_display", values, null, null);
    }

    /**
     * Same first-row read, for mode; -1 when empty.
     */
    public int getMode() {
        String selectQuery = "SELECT  * FROM tbl_display";
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                int value = c.getInt(c.getColumnIndex("mode"));
                c.close();
                return value;
            } while (c.moveToNext());
        }
        c.close();
        return -1;
    }

    public void setMode(int v) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("mode", v);
        database.update("tbl_display", values, null, null);
    }

    /**
     * Unlike the other integer getters, falls back to 5, the value initDisplayTheme inserts,
     * instead of -1 when no row exists.
     */
    public int getShakeSensitive() {
        String selectQuery = "SELECT  * FROM tbl_display";
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            int value = cursor.getInt(cursor.getColumnIndex("shake_sensitive"));
            cursor.close();
            return value;
        }
        cursor.close();
        return 5;
    }

    public void setShakeSensitive(int value) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("shake_sensitive", value);
        database.update("tbl_display", values, null, null);
    }

    /**
     * Only a stored 1 counts as on; any other integer, or an empty table, yields false.
     */
    public boolean isShakeOnOff() {
        boolean result = false;
        String selectQuery = "SELECT  * FROM tbl_display";
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            int value = cursor.getInt(cursor.getColumnIndex("shake_on_off"));
            result = (value == 1);
        }
        cursor.close();
        return result;
    }

    /**
     * Stores true as 1 and false as 0, matching the value == 1 check in the readers.
     */
    public void setShakeOnOff(boolean on) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("shake_on_off", on ? 1 : 0);
        database.update("tbl_display", values, null, null);
    }

    public void setIconOnOff(boolean on) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("icon_on_off", on ? 1 : 0);
        database.update("tbl_display", values, null, null);
    }

    /**
     * Same 1-means-on reading as isShakeOnOff, for the icon flag.
     */
    public boolean isIconOnOff() {
        boolean result = false;
        String selectQuery = "SELECT  * FROM tbl_display";
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            int value = cursor.getInt(cursor.getColumnIndex("icon_on_off"));
            result = (value == 1);
        }
        cursor.close();
        return result;
    }

    public void setMarginOnOff(boolean on) {
        database = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("margin_on_off", on ? 1 : 0);
        database.update("tbl_display", values, null, null);
    }

    /**
     * Same 1-means-on reading, for the margin flag.
     */
    public boolean isMarginOnOff() {
        boolean result = false;
        String selectQuery = "SELECT  * FROM tbl_display";
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            int value = cursor.getInt(cursor.getColumnIndex("margin_on_off"));
            result = (value == 1);
        }
        cursor.close();
        return result;
    }
}
