/*
 * Copies the app id, server address and analytics flag into the service's configuration. It then
 * marks the configuration as loaded in the shared state and raises a process-wide started flag.
 */
package com.dorvilor.manager;

import com.dorvilor.config.ArtisanConfiguration;
import com.dorvilor.services.IArtisanService;

/**
 * Handed to the app's {@link com.dorvilor.services.ArtisanService#startArtisanManager}, which
 * gives it the app's settings.
 */
public class ArtisanManager {

    /**
     * Static, so every instance shares it; the shown code only ever sets it to true, never back to
     * false.
     */
    public static boolean started;

    private final IArtisanService service;

    public ArtisanManager(IArtisanService service) {
        this.service = service;
    }

    /**
     * @param appId            the app's id on the Artisan server
     * @param apiHostPort      the server's host and port, e.g. "api.example.com:80"
     * @param analyticsEnabled whether analytics events are tracked
     */
    public void startWithAppId(String appId, String apiHostPort, boolean analyticsEnabled) {
        ArtisanConfiguration configuration = service.getConfiguration();
        configuration.setAppId(appId);
        configuration.setApiHostPort(apiHostPort);
        configuration.setAnalyticsProperty(new ArtisanConfigOption.AnalyticsProperty(analyticsEnabled));
        // The loaded flag is set only after all three values are written, so anything reacting to
        // the change finds them in place. ArtisanState broadcasts this only if the flag was false
        // before.
        service.getState().setConfigLoaded(true);
        started = true;
    }
}
