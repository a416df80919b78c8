/*
 * Callbacks for an activity connecting to or leaving the SDK, implemented by ArtisanChangeManager.
 */
package com.dorvilor.changes;

import android.app.Activity;

/**
 * Follows the activity on screen, to which changes apply.
 */
public interface ChangeManager {

    void onActivityConnected(Activity activity);

    void onActivityDisconnected(Activity activity);
}
