/*
 * Process-wide holder of the current activity's simple name. ArtisanChangeManager sets it when an
 * activity connects, and it is read for event categories.
 */
package com.dorvilor.activities;

/**
 * Names of the activity and fragment on screen, for event categories.
 */
public final class ActivityFragmentNameHolder {

    private static final ActivityFragmentNameHolder INSTANCE = new ActivityFragmentNameHolder();

    /**
     * Volatile, so a name set on one thread is seen by readers on others. It is null until the
     * first activity connects.
     */
    private volatile String currentActivityName;

    private ActivityFragmentNameHolder() {
    }

    public static ActivityFragmentNameHolder getInstance() {
        return INSTANCE;
    }

    public String getCurrentActivityName() {
        return currentActivityName;
    }

    public void setCurrentActivityName(String currentActivityName) {
        this.currentActivityName = currentActivityName;
    }

    /**
     * @return null: the SDK follows activities, not fragments
     */
    public String getCurrentFragmentName() {
        return null;
    }
}
