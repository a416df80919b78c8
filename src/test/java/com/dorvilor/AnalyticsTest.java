/*
 * Exercises event storage and sending against the test server: custom events and their attached
 * variables, the rule that only page views are stored without running variants, turning analytics
 * off or stopping tracking, state-change events tied to a session, and flushing with the server up
 * or down. Each test starts a server with a configuration and playlist, starts the app, then reads
 * the stored events back by name.
 */
package com.dorvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.dorvilor.analytics.AnalyticsManagerState;
import com.dorvilor.analytics.ArtisanAnalyticsManager;
import com.dorvilor.incodeapi.ArtisanTrackingManager;
import com.example.artisandemo.DemoArtisanService;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsTest extends SdkTestCase {

    /**
     * Tracks one event with two parameters and one without, then calls settle before any check
     * reads storage.
     */
    private void track() {
        Map<String, String> params = new HashMap<>();
        params.put("plan", "gold");
        params.put("seats", "3");
        ArtisanTrackingManager.trackEvent("Checkout", params);
        ArtisanTrackingManager.trackEvent("Opened");
        settle();
    }

    @Test
    public void customEventsAreStoredWithAllVariablesAndFlushedToTheServer() throws Exception {
        startServer(ALWAYS_ON, PLAYLIST);
        startApp();
        track();
        JSONObject checkout = stored("Checkout");
        assertEquals("Custom", checkout.getString("category"));
        assertEquals("gold", variable(checkout, "plan"));
        assertEquals("3", variable(checkout, "seats"));
        assertEquals("1.2", variable(checkout, "appVersion"));
        assertEquals("3", variable(checkout, "appBuild"));
        assertEquals("2.0.18", variable(checkout, "sdkVersion"));
        assertEquals("Android", variable(checkout, "osName"));
        // isFirstSession reads 1 because nothing in this test has ended the first session.
        assertEquals("1", variable(checkout, "isFirstSession"));
        assertEquals("v-17", variable(checkout, "variation_id"));
        // These vary with the device or time, so only their presence is checked.
        for (String name : Arrays.asList("hardwareType", "osVersion", "interfaceIdiom", "language", "sessionLength")) {
            assertNotNull(name, variable(checkout, name));
        }
        assertTrue(checkout.getJSONArray("variables").toString().contains("\"sharedUserId\""));
        assertNotNull(stored("Opened"));

        // After the flush, three events reach the server with Checkout at index 1, and the local
        // store is emptied.
        service.getAnalyticsManager().getEventQueue().flush();
        waitFor(() -> server.events().size() == 3);
        settle();
        assertTrue(storedEvents().isEmpty());
        assertEquals("Checkout", server.events().get(1).get("name"));
        assertTrue(server.events().get(1).get("variables").toString().contains("value=gold"));
    }

    @Test
    public void withoutRunningVariantsOnlyPageViewsAreStored() throws Exception {
        // With NOT_ALWAYS_ON and no playlist, custom events are dropped, while the activity's page
        // view is still stored.
        startServer(NOT_ALWAYS_ON, null);
        startApp();
        track();
        assertNull(stored("Checkout"));
        assertNotNull(stored("com.example.artisandemo.MainActivity"));
    }

    @Test
    public void analyticsOffOrStoppedStoresNothing() throws Exception {
        // With analytics disabled in the demo service, startTracking does not turn tracking on, so
        // stopTracking has nothing to stop and returns false.
        DemoArtisanService.analyticsEnabled = false;
        startServer(ALWAYS_ON, PLAYLIST);
        startApp();
        service.getAnalyticsManager().startTracking();
        track();
        assertTrue(storedEvents().isEmpty());
        assertFalse(service.getAnalyticsManager().stopTracking());
    }

    @Test
    public void stopTrackingStopsStoring() throws Exception {
        startServer(ALWAYS_ON, PLAYLIST);
        startApp();
        // stopTracking returns whether tracking was running: true the first time, false the
        // second.
        assertTrue(service.getAnalyticsManager().stopTracking());
        assertFalse(service.getAnalyticsManager().stopTracking());
        track();
        assertNull(stored("Checkout"));

        // No task visible to the app: tracking starts in the background.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        service.getAnalyticsManager().startTracking();
        // Tracking counts as running even when it was started in the background, so stopping it
        // returns true.
        assertTrue(service.getAnalyticsManager().stopTracking());
    }

    @Test
    public void stateChangesStoreForegroundedAndBackgroundedWithTheirSession() throws Exception {
        startServer(ALWAYS_ON, PLAYLIST);
        startApp();
        ArtisanAnalyticsManager analytics = (ArtisanAnalyticsManager) service.getAnalyticsManager();
        // A background change with no session stores nothing; with the current session, it stores
        // Backgrounded carrying that session's id.
        analytics.onStateChange(AnalyticsManagerState.AR_ANALYTICS_MANAGER_STATE_BACKGROUND, null);
        assertNull(stored("Backgrounded"));
        // setState to foreground is what stores Foregrounded.
        analytics.setState(AnalyticsManagerState.AR_ANALYTICS_MANAGER_STATE_FOREGROUND);
        assertNotNull(stored("Foregrounded"));
        analytics.onStateChange(AnalyticsManagerState.AR_ANALYTICS_MANAGER_STATE_BACKGROUND, service.getSession());
        assertEquals(service.getSession().getSessionId(), stored("Backgrounded").getJSONObject("session").getString("sessionId"));
    }

    @Test
    public void eventsStayStoredWhileTheServerIsDown() throws Exception {
        startServer(ALWAYS_ON, PLAYLIST);
        startApp();
        // With the server closed, the flush fails and the store keeps every event it had, which
        // the last assertion shows was more than zero.
        server.close();
        List<JSONObject> before = storedEvents();
        service.getAnalyticsManager().getEventQueue().flush();
        settle();
        assertEquals(before.size(), storedEvents().size());
        assertFalse(before.isEmpty());
    }
}
