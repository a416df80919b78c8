/*
 * Eagerly created singleton; aspectOf returns the same instance on every call.
 */
package com.dorvilor.aspectj;

/**
 * The aspect whose around advice sends checked-state changes to the ICS tracker.
 */
public class EventHandler_ICS {

    private static final EventHandler_ICS INSTANCE = new EventHandler_ICS();

    public static EventHandler_ICS aspectOf() {
        return INSTANCE;
    }
}
