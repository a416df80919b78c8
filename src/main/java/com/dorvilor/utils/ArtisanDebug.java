/*
 * A static logging facade: every v, d, i, w and e overload funnels into one synchronized log
 * method with a priority, an optional tag and an optional throwable. It always prints to the
 * Android log. After init, it also appends a "tag: message" line to the chosen file, opening and
 * closing the file for each message.
 */
package com.dorvilor.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The SDK's log. Messages go to the Android log and, once {@link #init} is called, to a file in
 * the app's files folder too.
 */
public final class ArtisanDebug {

    private static final String DEFAULT_TAG = "Artisan";

    /**
     * Null until init is called, and while it is null only the Android log is written; calling
     * init again switches logging to the new file.
     */
    private static File logFile;

    private ArtisanDebug() {
    }

    /**
     * Shares the class lock with log, so a message already being written finishes on the old file.
     */
    public static synchronized void init(Context context, String fileName) {
        logFile = new File(context.getFilesDir(), fileName);
    }

    public static void v(String message) {
        log(Log.VERBOSE, null, message, null);
    }

    public static void d(String message) {
        log(Log.DEBUG, null, message, null);
    }

    public static void d(String tag, String message) {
        log(Log.DEBUG, tag, message, null);
    }

    public static void d(String message, Throwable throwable) {
        log(Log.DEBUG, null, message, throwable);
    }

    public static void i(String message) {
        log(Log.INFO, null, message, null);
    }

    public static void i(String tag, String message) {
        log(Log.INFO, tag, message, null);
    }

    public static void w(String message) {
        log(Log.WARN, null, message, null);
    }

    public static void w(String tag, String message) {
        log(Log.WARN, tag, message, null);
    }

    public static void e(String message) {
        log(Log.ERROR, null, message, null);
    }

    public static void e(String tag, String message) {
        log(Log.ERROR, tag, message, null);
    }

    private static synchronized void log(int priority, String tag, String message, Throwable throwable) {
        // A null or empty tag falls back to "Artisan".
        if (tag == null || tag.length() == 0) {
            tag = DEFAULT_TAG;
        }
        if (throwable != null) {
            // The stack trace is appended to the message text, so the file copy gets it as well.
            message = message + "\n" + Log.getStackTraceString(throwable);
        }
        Log.println(priority, tag, message);
        if (logFile != null) {
            try {
                // Append mode keeps earlier lines, and opening the file per call means nothing
                // stays open between messages.
                FileWriter writer = new FileWriter(logFile, true);
                try {
                    writer.write(tag + ": " + message + "\n");
                } finally {
                    writer.close();
                }
            } catch (IOException e) {
                // A failed file write is reported on the Android log only, never through log
                // itself, so it cannot recurse.
                Log.w(DEFAULT_TAG, "Could not write to " + logFile, e);
            }
        }
    }
}
