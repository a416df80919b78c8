/*
 * Stores the application context in a static field when constructed, and uses it to return the
 * system NotificationManager from a static method.
 */
package com.dorvilor.notifications;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Gives the SDK the system's notification manager.
 */
public class NotificationHelper {

    private static Context context;

    public NotificationHelper(Context context) {
        // The application context outlives any activity, so keeping it statically holds no
        // activity alive; each new instance replaces the stored context.
        NotificationHelper.context = context.getApplicationContext();
    }

    public static NotificationManager getNotificationManager() {
        // Precondition: an instance must have been constructed before this is called, since the
        // context field is set nowhere else.
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
