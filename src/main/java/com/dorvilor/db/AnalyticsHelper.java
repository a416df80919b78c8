/*
 * Opens artisan_analytics.db at version 1 and creates the sessions and events tables. Each event
 * keeps its session's _id in session_key and its JSON in data.
 */
package com.dorvilor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The analytics store: the sessions and the events waiting to be sent.
 */
public class AnalyticsHelper extends SQLiteOpenHelper {

    static final String SESSIONS = "sessions";
    static final String EVENTS = "events";

    private static final String DATABASE_NAME = "artisan_analytics.db";
    private static final int DATABASE_VERSION = 1;

    public AnalyticsHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + SESSIONS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, session_id TEXT UNIQUE NOT NULL, created INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE " + EVENTS + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, session_key INTEGER, data TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables, losing unsent events, and then recreates them;
        // events is dropped first because it refers to sessions.
        db.execSQL("DROP TABLE IF EXISTS " + EVENTS);
        db.execSQL("DROP TABLE IF EXISTS " + SESSIONS);
        onCreate(db);
    }
}
