/*
 * A process-wide singleton that pairs activities with the service through the event bus. Until an
 * ArtisanServiceInitializedEvent arrives, registered activities are queued. When it arrives, each
 * queued activity gets a connection event, and later registrations get one straight away. After an
 * ArtisanServiceDestroyedEvent, the registry queues again. All methods share the instance lock, so
 * a registration cannot slip in between storing the service and emptying the queue.
 */
package com.dorvilor.services;

import android.app.Activity;

import com.dorvilor.otto.EventBus;
import com.dorvilor.otto.event.ArtisanClientConnectionEvent;
import com.dorvilor.otto.event.ArtisanClientDisconnectionEvent;
import com.dorvilor.otto.event.ArtisanServiceDestroyedEvent;
import com.dorvilor.otto.event.ArtisanServiceInitializedEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects activities to the running service. Activities registered before the service has
 * initialized wait here until it has.
 */
public final class ArtisanServiceRegistry {

    private static final ArtisanServiceRegistry INSTANCE = new ArtisanServiceRegistry();

    private ArtisanService service;
    private final List<Activity> waitingActivities = new ArrayList<Activity>();

    private ArtisanServiceRegistry() {
        // Registering in the constructor means the singleton hears service events from the moment
        // it exists, before any activity registers.
        EventBus.register(this);
    }

    public static ArtisanServiceRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized ArtisanService getService() {
        return service;
    }

    public synchronized void registerActivity(Activity activity) {
        if (service == null) {
            waitingActivities.add(activity);
        } else {
            EventBus.post(new ArtisanClientConnectionEvent(activity));
        }
    }

    public synchronized void unregisterActivity(Activity activity) {
        // An activity still in the queue never received a connection event, so removing it is
        // enough and no disconnection event is posted.
        if (!waitingActivities.remove(activity) && service != null) {
            EventBus.post(new ArtisanClientDisconnectionEvent(activity));
        }
    }

    @Subscribe
    public synchronized void onServiceInitialized(ArtisanServiceInitializedEvent event) {
        service = event.service;
        for (Activity activity : waitingActivities) {
            EventBus.post(new ArtisanClientConnectionEvent(activity));
        }
        // Clearing after the loop keeps the list empty whenever a service is stored, because
        // registerActivity only queues while the service is null.
        waitingActivities.clear();
    }

    @Subscribe
    public synchronized void onServiceDestroyed(ArtisanServiceDestroyedEvent event) {
        // Later registrations queue again until the next initialized event arrives.
        service = null;
    }
}
