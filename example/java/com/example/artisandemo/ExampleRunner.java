/*
 * Runs one scripted session of the demo app and prints each stage. The stages are the start
 * against a server that serves files from disk, the configuration and variants applied, a click
 * stored as events, the events the server gets after backgrounding, the service stopping itself
 * after long idleness, and the registry after destroy. Each stage goes through DemoHost's looper
 * and queue helpers, so the printed state follows finished server calls.
 */
package com.example.artisandemo;

import static org.robolectric.Shadows.shadowOf;

import com.dorvilor.incodeapi.ArtisanExperimentManager;
import com.dorvilor.json.JsonUtils;
import com.dorvilor.services.ArtisanServiceRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import stubs.ArtisanServerStub;

/**
 * Runs the demo app under Robolectric against the server stand-in, which serves
 * example/server, and prints what the SDK did: mvn -q test -Dtest=ExampleRunner
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRunner extends DemoHost {

    @Test
    public void run() {
        try (ArtisanServerStub server = new ArtisanServerStub(new File("example/server"))) {
            // Set before startApp, because the service passes this static address to its manager
            // when it starts.
            DemoArtisanService.apiHostPort = server.hostPort();
            startApp();
            System.out.println("Service created: " + service.getClass().getName()
                    + ", handed to the activity: " + (activity.get().getArtisanService() == service));
            System.out.println("Configuration applied: active " + service.getState().isActive()
                    + ", gesture " + service.getState().isGestureEnabled()
                    + ", permanently disabled " + service.getState().isPermanentlyDisabled()
                    + ", analytics always on " + service.getConfiguration().isVariantsEnabled());
            System.out.println("Checkout Flow on one-page: " + ArtisanExperimentManager.isCurrentVariantForExperiment("one-page", "Checkout Flow")
                    + ", Banner on red: " + ArtisanExperimentManager.isCurrentVariantForExperiment("red", "Banner")
                    + ", running variations " + service.getPlaylistManager().getVariationIds());

            // The click goes through MainActivity's listener. settle lets any server calls it
            // caused finish before the store is read.
            activity.get().findViewById(R.id.submit).performClick();
            settle();
            System.out.println("Events stored:");
            for (String event : service.getAnalyticsManager().getDbHandler().getEvents().values()) {
                print(JsonUtils.getObjectMapper().readValue(event, Map.class));
            }

            activity.pause().stop();
            // Moves the simulated clock on after pause and stop. It then waits in real time until
            // the server has received events and no request is in flight, so the count of events
            // left stored reflects the finished post.
            idleFor(Duration.ofMillis(1600));
            waitFor(() -> !server.events().isEmpty());
            settle();
            System.out.println("Events the server received after backgrounding, " + service.getAnalyticsManager().getDbHandler().getEvents().size() + " left stored:");
            for (Map<String, Object> event : server.events()) {
                print(event);
            }

            // Advances the clock forty minutes with no activity. The shadow then reports whether
            // the service called stopSelf.
            idleFor(Duration.ofMinutes(40));
            System.out.println("Stopped itself after 40 minutes: " + shadowOf(service).isStoppedBySelf());
            serviceController.destroy();
            System.out.println("Registry hands out a service: " + (ArtisanServiceRegistry.getInstance().getService() != null));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void print(Map<?, ?> event) {
        // Expects each event map to hold a variables list; a map without one throws a
        // NullPointerException at the cast's size call.
        System.out.println("  " + event.get("eventType") + " name: " + event.get("name") + ", label: " + event.get("label")
                + ", page: " + event.get("pageName") + ", " + ((java.util.List<?>) event.get("variables")).size() + " variables");
    }
}
