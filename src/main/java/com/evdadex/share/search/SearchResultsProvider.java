/*
 * Stores search results, each a name and a path, in one SQLite table and serves them through a
 * content provider. onCreate builds the nested helper and opens a writable database once, keeping
 * it in a field that delete, insert and query use directly. The URI passed in never selects a
 * table or a row. Insert and delete notify observers, and query ties its cursor to the requested
 * URI so those notices reach it. Update changes nothing and reports 0 rows.
 */
package com.evdadex.share.search;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

public class SearchResultsProvider extends ContentProvider {

    public static final String dbName = "phoneshare_search.db";
    public static final String tableName = "search_results";
    public static final int dbVersion = 1;

    public static final String BaseColumns__ID = BaseColumns._ID;
    /**
     * The description text lives in a column named NAME, so build selections and ContentValues
     * with this constant, not the word DESCRIPTION.
     */
    public static final String DESCRIPTION = "NAME";
    public static final String PATH = "PATH";

    /**
     * Both text columns are NOT NULL, so values missing either one make the insert fail and
     * insert() throw SQLException.
     */
    public static final String createTableSql =
            String.format(
                    "CREATE TABLE %s (%s integer primary key autoincrement, %s text not null, %s text not null);",
                    tableName,
                    BaseColumns__ID, DESCRIPTION,PATH);

    public static final Uri CONTENT_URI = Uri.parse("content://phonesharelite.search");

    public static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, dbName, null, dbVersion);
        }
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(createTableSql);
        }
        @Override
        public void onUpgrade(SQLiteDatabase db,
                              int oldVersion, int newVersion) {
            // Any version bump discards every stored result instead of migrating rows.
            db.execSQL("DROP TABLE IF EXISTS " + tableName);
            db.execSQL(createTableSql);
        }
    }

    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A null selection deletes every row, and the returned count is what SQLite reports.
        int count = database.delete(tableName, selection, selectionArgs);
        // notify all listeners of changes and return itemCount
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // custom type for search result items
        return "vnd.android.cursor.item/vnd.openintents.search_result";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns -1 on failure, which the check below turns into an
        // exception.
        long rowID = database.insert(tableName, "", values);
        // If record is added successfully
        if (rowID > 0) {
            // The returned URI is always CONTENT_URI plus the new row id, whatever URI the caller
            // used.
            Uri _uri = ContentUris.withAppendedId(CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(_uri, null);
            return _uri;}
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        // Opening here runs DatabaseHelper.onCreate on first use to build the table; delete,
        // insert and query assume this field is already set.
        database = dbHelper.getWritableDatabase();
        return (dbHelper == null) ? false : true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(tableName);
        // With no order given, rows come back by ascending _id, which with autoincrement is
        // insertion order.
        if (sortOrder==null || sortOrder.isEmpty())
            sortOrder = BaseColumns__ID;
        Cursor c = qb.query(
                database,	projection,	selection,
                selectionArgs,null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
