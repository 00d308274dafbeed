package com.autonavi.cvc.app.da.db;

import android.arch.persistence.room.Room;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

public class DBHelper {
    static DaDatabase daDatabase;
    /**
     * The plain SQLite database of the widget, city and weather tables, a file of its own beside
     * Room's so that their tables never meet.
     */
    public static String DB_FILE_NAME;
    private static final DBHelper instance = new DBHelper();
    private SQLiteDatabase db;

    /**
     * Must run before getDatabase, which returns null until then; main-thread queries are allowed,
     * and on a version change without a migration all data is dropped.
     */
    public static void init(Context context) {
        daDatabase =  Room.databaseBuilder(context, DaDatabase.class,
                "daDatabase").allowMainThreadQueries().fallbackToDestructiveMigration().build();
        DB_FILE_NAME = context.getDatabasePath("da.db").getPath();
    }
    public static DaDatabase getDatabase(){
        return daDatabase;
    }

    public static DBHelper getInstance() {
        return instance;
    }

    public synchronized SQLiteDatabase createDataBase() {
        if (db == null || !db.isOpen()) {
            db = SQLiteDatabase.openOrCreateDatabase(DB_FILE_NAME, null);
        }
        return db;
    }

    public boolean existTable(String table) {
        try (Cursor cursor = createDataBase().rawQuery(
                "select count(*) from sqlite_master where type = 'table' and name = ?", new String[]{table})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        }
    }

    /** cols is the column list of the create statement, as CommonConstant gives it. */
    public void executeCreateTable(String table, String cols) {
        createDataBase().execSQL("create table if not exists " + table + " (" + cols + ")");
    }

    /**
     * Each row's columns as text, or null when the query fails, as on a table not created yet.
     */
    public List<String[]> query(String sql) {
        try (Cursor cursor = createDataBase().rawQuery(sql, null)) {
            List<String[]> rows = new ArrayList<>();
            while (cursor.moveToNext()) {
                String[] row = new String[cursor.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = cursor.getString(i);
                }
                rows.add(row);
            }
            return rows;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        }
    }

    public long insert(String table, ContentValues values) {
        return createDataBase().insert(table, null, values);
    }

    public int update(String table, ContentValues values, String where, String[] args) {
        return createDataBase().update(table, values, where, args);
    }

    public void deleteAll(String table) {
        if (existTable(table)) {
            createDataBase().delete(table, null, null);
        }
    }
}
