/*
 * Wraps the SQLite tables from AnalyticsHelper. A session gets a row whose key is stored back on
 * the Session. Events are serialized to JSON with Jackson and linked to that key. getEvents
 * returns them in insertion order for AnalyticsHandler to post, and deleteEvents removes them.
 * Every method is synchronized on this handler, so inserts, reads and deletes never interleave.
 */
package com.dorvilor.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dorvilor.analytics.AnalyticsEvent;
import com.dorvilor.json.JsonUtils;
import com.dorvilor.optional.ActivityOptional;
import com.dorvilor.trackevent.Session;
import com.dorvilor.utils.ArtisanDebug;
import com.fasterxml.jackson.core.JsonProcessingException;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes the analytics store. Events are kept as their JSON text.
 */
public class AnalyticsDbHandler {

    private final AnalyticsHelper helper;

    public AnalyticsDbHandler(AnalyticsHelper helper) {
        this.helper = helper;
    }

    /**
     * Records the session and gives it its key.
     *
     * @return the session's key, or -1 when it could not be stored
     */
    public synchronized long insertSession(Session session) {
        ContentValues values = new ContentValues();
        values.put("session_id", session.getSessionId());
        values.put("created", session.getCreatedDate());
        long key = helper.getWritableDatabase().insert(AnalyticsHelper.SESSIONS, null, values);
        if (key != -1) {
            // Stored on the session before returning, so events built later carry the key. On
            // failure the session keeps whatever key it already had.
            session.setSessionDBKey((int) key);
        }
        return key;
    }

    public synchronized ActivityOptional<Integer> getSessionKey(String sessionId) {
        Cursor cursor = helper.getReadableDatabase().query(AnalyticsHelper.SESSIONS, new String[]{"_id"},
                "session_id = ?", new String[]{sessionId}, null, null, null);
        try {
            // session_id is unique, so at most one row matches; an id that was never inserted
            // gives an empty result.
            return cursor.moveToFirst() ? ActivityOptional.of(cursor.getInt(0)) : ActivityOptional.<Integer>empty();
        } finally {
            cursor.close();
        }
    }

    /**
     * @return the event's row id, or -1 when it could not be stored
     */
    public synchronized long insertEvent(AnalyticsEvent event) {
        ContentValues values = new ContentValues();
        try {
            values.put("data", JsonUtils.getObjectMapper().writeValueAsString(event));
        } catch (JsonProcessingException e) {
            ArtisanDebug.e("Could not write event " + event + ": " + e);
            // Returns the same -1 as a failed insert, so callers check a single failure value.
            return -1;
        }
        Session session = event.getSession();
        // Events without a session are stored with a null session_key.
        if (session != null) {
            values.put("session_key", session.getSessionDBKey());
        }
        return helper.getWritableDatabase().insert(AnalyticsHelper.EVENTS, null, values);
    }

    /**
     * @return the stored events' JSON by row id, oldest first
     */
    public synchronized Map<Long, String> getEvents() {
        Map<Long, String> events = new LinkedHashMap<Long, String>();
        Cursor cursor = helper.getReadableDatabase().query(AnalyticsHelper.EVENTS, new String[]{"_id", "data"},
                null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                events.put(cursor.getLong(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return events;
    }

    public synchronized void deleteEvents(Collection<Long> ids) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Long id : ids) {
            // One delete per id with no transaction; an id already gone deletes nothing.
            db.delete(AnalyticsHelper.EVENTS, "_id = ?", new String[]{String.valueOf(id)});
        }
    }
}
