/*
 * Posted by ArtisanServiceRegistry when a connected activity unregisters while the service is
 * running.
 */
package com.dorvilor.otto.event;

import android.app.Activity;

public class ArtisanClientDisconnectionEvent {

    public final Activity activity;

    public ArtisanClientDisconnectionEvent(Activity activity) {
        this.activity = activity;
    }
}
