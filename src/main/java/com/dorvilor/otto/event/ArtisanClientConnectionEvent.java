/*
 * Posted by ArtisanServiceRegistry when an activity connects to the running service.
 */
package com.dorvilor.otto.event;

import android.app.Activity;

public class ArtisanClientConnectionEvent {

    public final Activity activity;

    public ArtisanClientConnectionEvent(Activity activity) {
        this.activity = activity;
    }
}
