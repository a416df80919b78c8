/*
 * Checks how the service handles start commands from the notification, and checks its canvas
 * receiver. A LOGOUT click turns tracking back on, any other command leaves it stopped, and the
 * canvas manager follows screens only between register and unregister.
 */
package com.dorvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Service;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import org.junit.Test;

public class EditModeTest extends SdkTestCase {

    /**
     * Starts with tracking stopped, so each test can see whether a command restarts it.
     */
    private void startStopped() throws Exception {
        startServer(ALWAYS_ON, PLAYLIST);
        startApp();
        service.getAnalyticsManager().stopTracking();
    }

    private static Intent clicked(String value) {
        return new Intent().putExtra("NOTIFICATION_CLICKED", value);
    }

    @Test
    public void logoutFromTheNotificationLeavesEditModeAndTracksAgain() throws Exception {
        startStopped();
        // Every start command, including a null intent, returns START_NOT_STICKY.
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(clicked("LOGOUT"), 0, 2));
        service.getAnalyticsManager().trackPageView("AfterLogout");
        assertNotNull(stored("AfterLogout"));
    }

    @Test
    public void otherStartCommandsChangeNothing() throws Exception {
        startStopped();
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(clicked("OPEN"), 0, 2));
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(), 0, 3));
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(null, 0, 4));
        // This page view is dropped because tracking is still stopped.
        service.getAnalyticsManager().trackPageView("StillStopped");
        assertNull(stored("StillStopped"));
    }

    @Test
    public void theCanvasManagerFollowsScreensOnlyWhileRegistered() throws Exception {
        startServer(ALWAYS_ON, PLAYLIST);
        startApp();
        service.registerCanvasManagerReceiver();
        // While the receiver is registered, the screen-appeared broadcast updates the current
        // screen; after unregistering, Cart is ignored and Home stays.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ActivityScreenAppeared").putExtra("data", "Home"));
        settle();
        assertEquals("Home", service.getCanvasManager().getCurrentScreen());
        service.unregisterCanvasManagerReceiver();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ActivityScreenAppeared").putExtra("data", "Cart"));
        settle();
        assertEquals("Home", service.getCanvasManager().getCurrentScreen());
    }
}
