/*
 * Keeps a single SQLite table of app entries so the home screen can show them without the server.
 * A refill is clearHomeAds followed by insertHomeAd once per entry; getHomeAds returns the rows in
 * insertion order and hasHomeAds reports whether any exist. The database is opened on the first
 * read or write, not in the constructor.
 */
package com.qualator.photocollage.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brilezo.lib.models.Application;

import java.util.ArrayList;

/**
 * SQLite cache of the "more apps" rows shown on the home screen, so the grid can be filled when the
 * server can't be reached.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "photocollage.db";
    /**
     * Raising this number makes the next open run onUpgrade, which drops every cached row.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_HOME_ADS = "home_ads";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_APP_NAME = "app_name";
    private static final String COLUMN_ICON = "icon";
    private static final String COLUMN_BANNER = "banner";
    private static final String COLUMN_APP_URL = "app_url";
    private static final String COLUMN_DESCRIPTION = "description";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // insertHomeAd never sets the AUTOINCREMENT id, so ids rise with each insert and ordering
        // by id gives insertion order.
        db.execSQL("CREATE TABLE " + TABLE_HOME_ADS + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_APP_NAME + " TEXT, " + COLUMN_ICON + " TEXT, " + COLUMN_BANNER + " TEXT, "
                + COLUMN_APP_URL + " TEXT, " + COLUMN_DESCRIPTION + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards the table and recreates it empty rather than migrating rows.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HOME_ADS);
        onCreate(db);
    }

    /** Deletes every cached row. */
    public void clearHomeAds() {
        getWritableDatabase().delete(TABLE_HOME_ADS, null, null);
    }

    /** Adds one app row to the cache. */
    public void insertHomeAd(Application application) {
        // Each call adds a new row; inserting the same app twice yields two rows, which calling
        // clearHomeAds before a refill avoids.
        ContentValues values = new ContentValues();
        values.put(COLUMN_APP_NAME, application.getAppName());
        values.put(COLUMN_ICON, application.getIcon());
        values.put(COLUMN_BANNER, application.getBanner());
        values.put(COLUMN_APP_URL, application.getAppUrl());
        values.put(COLUMN_DESCRIPTION, application.getDescription());
        getWritableDatabase().insert(TABLE_HOME_ADS, null, values);
    }

    /** 1 when at least one row is cached, else 0. */
    public int hasHomeAds() {
        // try-with-resources closes the cursor even when reading it throws.
        try (Cursor cursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE_HOME_ADS, null)) {
            // An empty table gives a count of 0 and so returns 0; any row gives 1.
            return cursor.moveToFirst() && cursor.getInt(0) > 0 ? 1 : 0;
        }
    }

    /** The cached rows in the order they were inserted. */
    public ArrayList<Application> getHomeAds() {
        ArrayList<Application> applications = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_HOME_ADS, null, null, null, null, null, COLUMN_ID)) {
            while (cursor.moveToNext()) {
                Application application = new Application();
                // Columns are looked up by name, so a missing column throws
                // IllegalArgumentException instead of reading the wrong field.
                application.setAppName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_APP_NAME)));
                application.setIcon(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ICON)));
                application.setBanner(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BANNER)));
                application.setAppUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_APP_URL)));
                application.setDescription(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DESCRIPTION)));
                applications.add(application);
            }
        }
        return applications;
    }
}
