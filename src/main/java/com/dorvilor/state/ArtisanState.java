/*
 * Holds four volatile flags that any thread may read and write, and isDisabled combines two of
 * them. Each setter compares the old value with the new one first, and sends a local broadcast
 * only when they differ, so setting the same value again stays silent. Broadcasts need
 * ArtisanService.APP_CONTEXT: changes made while it is null are applied but not announced.
 */
package com.dorvilor.state;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvilor.services.ArtisanService;

/**
 * The SDK's state as the server and the app set it. Every change is broadcast locally as
 * {@link #STATE_UPDATED_ACTION}.
 */
public final class ArtisanState {

    public static final String STATE_UPDATED_ACTION = "com.dorvilor.state.STATE_UPDATED";

    /**
     * Starts true, so a fresh state is neither inactive nor disabled.
     */
    private volatile boolean active = true;
    private volatile boolean gestureEnabled;
    private volatile boolean permanentlyDisabled;
    private volatile boolean configLoaded;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        broadcastIfChanged(this.active != active);
        this.active = active;
    }

    public boolean isGestureEnabled() {
        return gestureEnabled;
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        broadcastIfChanged(this.gestureEnabled != gestureEnabled);
        this.gestureEnabled = gestureEnabled;
    }

    public boolean isPermanentlyDisabled() {
        return permanentlyDisabled;
    }

    public void setPermanentlyDisabled(boolean permanentlyDisabled) {
        broadcastIfChanged(this.permanentlyDisabled != permanentlyDisabled);
        this.permanentlyDisabled = permanentlyDisabled;
    }

    public boolean isConfigLoaded() {
        return configLoaded;
    }

    public void setConfigLoaded(boolean configLoaded) {
        broadcastIfChanged(this.configLoaded != configLoaded);
        this.configLoaded = configLoaded;
    }

    /**
     * @return true when the server has turned the SDK off, for now or for good
     */
    public boolean isDisabled() {
        // Example: active true and permanentlyDisabled false give false; either active false or
        // permanentlyDisabled true gives true.
        return !active || permanentlyDisabled;
    }

    /**
     * The broadcast is delivered on the main looper, after the new value is set.
     */
    private void broadcastIfChanged(boolean changed) {
        if (changed && ArtisanService.APP_CONTEXT != null) {
            // The intent carries no extras, so receivers read whichever flags they need through
            // the getters.
            LocalBroadcastManager.getInstance(ArtisanService.APP_CONTEXT).sendBroadcast(new Intent(STATE_UPDATED_ACTION));
        }
    }
}
