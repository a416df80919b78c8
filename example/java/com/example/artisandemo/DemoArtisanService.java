/*
 * Configures the demo app's service. When the SDK starts its manager, the app id, the server
 * address and the analytics flag are handed over. It then registers two in-code experiments, each
 * with one variant flagged true and one without. The static fields are read at start time, so a
 * runner must set them before the service starts.
 */
package com.example.artisandemo;

import com.dorvilor.incodeapi.ArtisanExperimentManager;
import com.dorvilor.manager.ArtisanManager;
import com.dorvilor.services.ArtisanService;

/**
 * The demo app's Artisan service, named by its artisan_service_name string.
 */
public class DemoArtisanService extends ArtisanService {

    public static final String APP_ID = "demo-app";

    /** The server's host:port; whoever starts the app points it at the server. */
    public static String apiHostPort = "localhost:8080";

    public static boolean analyticsEnabled = true;

    @Override
    public void startArtisanManager(ArtisanManager manager) {
        // The current values are passed at this moment, so reassigning the static fields
        // afterwards does not reach a manager that has already started.
        manager.startWithAppId(APP_ID, apiHostPort, analyticsEnabled);
    }

    @Override
    public void registerInCodeExperiments() {
        ArtisanExperimentManager.registerExperiment("Checkout Flow");
        ArtisanExperimentManager.addVariantForExperiment("control", "Checkout Flow", true);
        ArtisanExperimentManager.addVariantForExperiment("one-page", "Checkout Flow");
        ArtisanExperimentManager.registerExperiment("Banner");
        ArtisanExperimentManager.addVariantForExperiment("blue", "Banner", true);
        ArtisanExperimentManager.addVariantForExperiment("red", "Banner");
    }
}
