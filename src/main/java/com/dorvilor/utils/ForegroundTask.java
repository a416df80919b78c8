/*
 * Opens a new session: execute builds a Session, tries to store it, and then sets it on the
 * service whatever the store returned.
 */
package com.dorvilor.utils;

import com.dorvilor.services.IArtisanService;
import com.dorvilor.trackevent.Session;

/**
 * Starts a new session when the app comes to the foreground: records it in the analytics store
 * and sets it on the service.
 */
public class ForegroundTask {

    private final IArtisanService service;

    public ForegroundTask(IArtisanService service) {
        this.service = service;
    }

    public void execute() {
        Session session = new Session();
        // A -1 insert result is only logged; the unstored session still becomes the current one.
        if (service.getAnalyticsManager().getDbHandler().insertSession(session) == -1) {
            ArtisanDebug.e("Could not record session " + session.getSessionId());
        }
        service.setSession(session);
        ArtisanDebug.d(ForegroundTask.class.getSimpleName(), "New session " + session.getSessionId());
    }
}
