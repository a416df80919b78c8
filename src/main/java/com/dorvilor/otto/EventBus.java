/*
 * A static facade over one Otto Bus: register objects whose @Subscribe methods should receive
 * events, then post events to them.
 */
package com.dorvilor.otto;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * The SDK's one event bus. Timers and network callbacks post from their own threads, so any
 * thread may use it.
 */
public final class EventBus {

    /**
     * ThreadEnforcer.ANY turns off Otto's main-thread check, and handlers run on whichever thread
     * posts.
     */
    private static final Bus BUS = new Bus(ThreadEnforcer.ANY);

    private EventBus() {
    }

    public static void register(Object object) {
        BUS.register(object);
    }

    public static void unregister(Object object) {
        BUS.unregister(object);
    }

    public static void post(Object event) {
        BUS.post(event);
    }
}
