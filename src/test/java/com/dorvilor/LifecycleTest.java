/*
 * Checks the service lifecycle. Start binds the activity to the service and stores a page view in
 * the current session. Going to the background sends the stored events and cancels the playlist
 * timer, while a quick return keeps the session. Forty minutes in the background stops the
 * service, and the service class is resolved from a string resource.
 */
package com.dorvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.dorvilor.playlistmanagement.ArtisanPlaylistManager;
import com.dorvilor.services.ArtisanService;
import com.dorvilor.services.ArtisanServiceRegistry;
import com.dorvilor.trackevent.Session;
import com.example.artisandemo.DemoArtisanService;
import com.example.artisandemo.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Map;
import java.util.TimerTask;

public class LifecycleTest extends SdkTestCase {

    @Test
    public void startConnectsTheActivityAndBackgroundingSendsTheStoredEvents() throws Exception {
        startServer(ALWAYS_ON, PLAYLIST);
        startApp();
        assertSame(service, activity.get().getArtisanService());
        Session session = service.getSession();
        assertEquals("PAGEVIEW", stored("com.example.artisandemo.MainActivity").getString("eventType"));
        assertEquals(session.getSessionId(), stored("com.example.artisandemo.MainActivity").getJSONObject("session").getString("sessionId"));

        // 1600 ms of idle time after stop lets the backgrounding work run; two events reach the
        // server, with Backgrounded at index 1 carrying the same session.
        activity.pause().stop();
        idleFor(Duration.ofMillis(1600));
        waitFor(() -> server.events().size() == 2);
        settle();
        assertTrue(storedEvents().isEmpty());
        Map<String, Object> backgrounded = server.events().get(1);
        assertEquals("Backgrounded", backgrounded.get("name"));
        assertEquals(session.getSessionId(), ((Map<?, ?>) backgrounded.get("session")).get("sessionId"));
        TimerTask task = new TimerTask() {
            public void run() {
            }
        };
        // java.util.Timer throws IllegalStateException when scheduling on a cancelled timer, so
        // this proves that backgrounding cancelled the playlist manager's timer.
        assertThrows(IllegalStateException.class, () -> ((ArtisanPlaylistManager) service.getPlaylistManager()).getTimer().schedule(task, 1));
    }

    @Test
    public void aQuickReturnRerunsNoForegroundWorkAndTheServiceStopsAfterFortyMinutes() throws Exception {
        startServer(ALWAYS_ON, PLAYLIST);
        startApp();
        Session session = service.getSession();
        activity.pause().stop();
        // The activity is back after 500 ms, well before the wait used above, so the session
        // object is the same and no Backgrounded is stored.
        idleFor(Duration.ofMillis(500));
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(Duration.ofSeconds(2));
        assertSame(session, service.getSession());
        assertNull(stored("Backgrounded"));

        activity.pause().stop();
        // Forty minutes in the background makes the service stop itself; destroying it then clears
        // the registry.
        idleFor(Duration.ofMinutes(40));
        assertTrue(shadowOf(service).isStoppedBySelf());
        serviceController.destroy();
        assertNull(ArtisanServiceRegistry.getInstance().getService());
    }

    @Test
    public void aMissingOrWrongServiceNameFailsWithSetupText() {
        // A different package name means the artisan_service_name string resource is not found,
        // and the message says so.
        Context otherPackage = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.other";
            }
        };
        RuntimeException missing = assertThrows(RuntimeException.class, () -> ArtisanService.getArtisanServiceSubclass(otherPackage));
        assertTrue(missing.getMessage().startsWith("No string resource found matching id: artisan_service_name"));

        Context wrongName = new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                Resources real = app.getResources();
                return new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        // Every string lookup returns .NoSuchService, which is appended to the
                        // package name: com.example.artisandemo plus .NoSuchService names a class
                        // that does not exist.
                        return ".NoSuchService";
                    }
                };
            }
        };
        RuntimeException noClass = assertThrows(RuntimeException.class, () -> ArtisanService.getArtisanServiceSubclass(wrongName));
        assertTrue(noClass.getMessage().startsWith("No class found for name: com.example.artisandemo.NoSuchService."));
        assertEquals(DemoArtisanService.class, ArtisanService.getArtisanServiceSubclass(app));
    }
}
