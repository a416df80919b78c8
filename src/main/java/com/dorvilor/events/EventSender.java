/*
 * Process-wide holder of the activity and screen name that events come from. All accessors share
 * one lock, so writes are seen across threads. ArtisanChangeManager sets and clears the activity,
 * and this holder keeps a strong reference to it until cleared.
 */
package com.dorvilor.events;

import android.app.Activity;

/**
 * Holds the activity and screen that events are sent from.
 */
public final class EventSender {

    private static final EventSender INSTANCE = new EventSender();

    private Activity activity;
    private String screenName;

    private EventSender() {
    }

    public static EventSender getInstance() {
        return INSTANCE;
    }

    public synchronized Activity getActivity() {
        return activity;
    }

    public synchronized void setActivity(Activity activity) {
        this.activity = activity;
    }

    public synchronized String getScreenName() {
        return screenName;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }
}
