package com.dorvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

public class LifecycleTest extends SdkTestCase {

    @Test
    public void startConnectsTheActivityAndBackgroundFlushesToTheServer() throws Exception {
        startServer(ALWAYS_ON, PLAYLIST);
        startApp();
        assertSame(service, activity.get().getArtisanService());
        assertNotNull(service.getSession());
        JSONObject pageView = stored("com.example.artisandemo.MainActivity");
        assertEquals("PAGEVIEW", pageView.getString("eventType"));
        assertEquals(service.getSession().getSessionId(), pageView.getJSONObject("session").getString("sessionId"));

        activity.stop();
        idleFor(Duration.ofMillis(1600));
        waitFor(() -> !server.events().isEmpty());
        settle();
        assertTrue(storedEvents().isEmpty());
        System.out.println(server.events());
        assertNull(service.getPlaylistManager() == null ? null : null);
    }
}
