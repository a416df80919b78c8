/*
 * Checks how a configuration download updates state and configuration. A full answer applies every
 * field, broadcasts once and is not rescheduled. A partial answer or a server error schedules
 * another try, and a permanently disabled state sends no request. Rescheduling is detected only by
 * a log message.
 */
package com.dorvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.dorvilor.config.ConfigDownloader;
import com.dorvilor.state.ArtisanState;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.atomic.AtomicInteger;

public class ConfigDownloaderTest extends SdkTestCase {

    /**
     * Scans every Robolectric log entry, so it also sees reschedules logged earlier in the same
     * test.
     */
    private static boolean rescheduled() {
        return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("Artisan configuration download operation scheduled"));
    }

    @Test
    public void theServersConfigurationIsAppliedAndEachChangeBroadcast() throws Exception {
        // The starting configuration has active switched to false by a plain string replace, so
        // the later download has something to change.
        startServer(NOT_ALWAYS_ON.replace("\"active\": true", "\"active\": false"), PLAYLIST);
        AtomicInteger updates = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.incrementAndGet();
            }
        }, new IntentFilter(ArtisanState.STATE_UPDATED_ACTION));
        startApp();
        ArtisanState state = service.getState();
        assertFalse(state.isActive());
        assertTrue(state.isGestureEnabled());
        assertFalse(service.getConfiguration().isVariantsEnabled());
        // The count is taken after startup so that only the download below is measured; it must
        // add exactly one broadcast.
        int before = updates.get();

        serve("configuration.json", ALWAYS_ON);
        new ConfigDownloader(service).download();
        settle();
        assertTrue(state.isActive());
        assertFalse(state.isPermanentlyDisabled());
        assertTrue(service.getConfiguration().isVariantsEnabled());
        assertEquals(before + 1, updates.get());
        assertFalse(rescheduled());
    }

    @Test
    public void aMissingKeyKeepsTheEarlierFieldsAndReschedules() throws Exception {
        startServer(ALWAYS_ON, PLAYLIST);
        startApp();
        // This answer lacks the variants field: active and gesture still change, variants keeps
        // its earlier true, and the download is rescheduled.
        serve("configuration.json", "{\"active\": false, \"enable_gesture\": false, \"permanently_disabled\": false}");
        new ConfigDownloader(service).download();
        settle();
        assertFalse(service.getState().isActive());
        assertFalse(service.getState().isGestureEnabled());
        assertTrue(service.getConfiguration().isVariantsEnabled());
        assertTrue(rescheduled());
    }

    @Test
    public void aServerErrorReschedules() throws Exception {
        startServer(ALWAYS_ON, PLAYLIST);
        startApp();
        // An app id the server does not know makes it answer with an error.
        service.getConfiguration().setAppId("unknown-app");
        new ConfigDownloader(service).download();
        settle();
        assertTrue(rescheduled());
    }

    @Test
    public void aPermanentlyDisabledStateSendsNothing() throws Exception {
        startServer(ALWAYS_ON, PLAYLIST);
        startApp();
        // Once the state is permanently disabled, the download logs instead of requesting, so the
        // served NOT_ALWAYS_ON configuration never replaces the variants setting.
        service.getState().setPermanentlyDisabled(true);
        serve("configuration.json", NOT_ALWAYS_ON);
        new ConfigDownloader(service).download();
        settle();
        assertTrue(service.getConfiguration().isVariantsEnabled());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.startsWith("Configuration update not requested")));
    }
}
