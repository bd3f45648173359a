/*
 * Creates and versions the SQLite file DataBase.db with two tables: tbl_ActionList, holding a name
 * and a JSON text per row, and tbl_display, holding display settings as integer columns. At schema
 * version 5, any upgrade drops both tables and rebuilds them empty, so all stored rows are lost.
 */
package com.zendevel.lock.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "DataBase.db", null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE " + "tbl_ActionList" + "(" + "Name TEXT" + ", " + "JSONData TEXT" + ")";
        db.execSQL(CREATE_TABLE);
        CREATE_TABLE = "CREATE TABLE " + "tbl_display" + "(" + "mode INTEGER" + ", " + "theme INTEGER" + ", " + "size INTEGER" + ", " + "alpha INTEGER" + ", " + "icon_on_off INTEGER" + ", " + "shake_on_off INTEGER" + ", " + "margin_on_off INTEGER" + ", " + "shake_sensitive INTEGER" + ")";
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String DROP_TABLE = "DROP TABLE IF EXISTS " + "tbl_ActionList";
        db.execSQL(DROP_TABLE);
        DROP_TABLE = "DROP TABLE IF EXISTS " + "tbl_display";
        db.execSQL(DROP_TABLE);
        // Recreating after the drops leaves tbl_display with no row, so a default row must be
        // inserted again before updates to it change anything.
        onCreate(db);
    }
}
