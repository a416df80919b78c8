/*
 * Keeps the process-wide screen state in step with the activity lifecycle. Connecting records the
 * activity and its simple name, and disconnecting clears the activity.
 */
package com.dorvilor.changes;

import android.app.Activity;

import com.dorvilor.activities.ActivityFragmentNameHolder;
import com.dorvilor.events.EventSender;
import com.dorvilor.services.IArtisanService;

/**
 * Hands the connected activity to the event sender and the screen name holder.
 */
public class ArtisanChangeManager implements ChangeManager {

    private final IArtisanService service;

    public ArtisanChangeManager(IArtisanService service) {
        this.service = service;
    }

    @Override
    public void onActivityConnected(Activity activity) {
        EventSender.getInstance().setActivity(activity);
        ActivityFragmentNameHolder.getInstance().setCurrentActivityName(activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDisconnected(Activity activity) {
        // Compares identity, so a late disconnect from an old activity does not clear a newer one
        // that has already connected. The stored name is left unchanged.
        if (EventSender.getInstance().getActivity() == activity) {
            EventSender.getInstance().setActivity(null);
        }
    }
}
