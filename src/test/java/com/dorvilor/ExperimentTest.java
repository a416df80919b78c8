/*
 * Checks experiment selection. Variants come from a downloaded playlist and persist across a
 * service restart, and dated experiments follow a UTC window whatever the device zone. Viewed and
 * target-reached events are stored, names are normalised before lookup, and stopping or
 * deactivating returns each experiment to its default variant. Most tests start from the PLAYLIST
 * served at startup.
 */
package com.dorvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorvilor.incodeapi.ArtisanExperimentManager;
import com.dorvilor.incodeapi.ArtisanTrackingManager;
import com.dorvilor.playlistmanagement.ArtisanPlaylistManager;
import com.example.artisandemo.DemoArtisanService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ExperimentTest extends SdkTestCase {

    @Test
    public void theDownloadedPlaylistStartsTheExperimentsItNames() throws Exception {
        // With no playlist at first, Checkout Flow shows its default control variant and nothing
        // runs.
        startServer(ALWAYS_ON, null);
        startApp();
        assertTrue(ArtisanExperimentManager.isCurrentVariantForExperiment("control", "Checkout Flow"));
        assertFalse(service.getPlaylistManager().hasRunningVariants());

        serve("playlist.json", PLAYLIST);
        ((ArtisanPlaylistManager) service.getPlaylistManager()).startDownload();
        settle();
        assertTrue(ArtisanExperimentManager.isCurrentVariantForExperiment("one-page", "Checkout Flow"));
        assertTrue(ArtisanExperimentManager.isCurrentVariantForExperiment("blue", "Banner"));
        // The variation id is also attached to later events as variation_id.
        assertEquals(Collections.singleton("v-17"), service.getPlaylistManager().getVariationIds());
        ArtisanTrackingManager.trackEvent("Paid");
        settle();
        assertEquals("v-17", variable(stored("Paid"), "variation_id"));

        // With the server closed and the in-memory experiments cleared, the new service can only
        // get one-page back from what it saved earlier.
        serviceController.destroy();
        server.close();
        ArtisanExperimentManager.clearAll();
        serviceController = Robolectric.buildService(DemoArtisanService.class).create();
        service = serviceController.get();
        assertTrue(ArtisanExperimentManager.isCurrentVariantForExperiment("one-page", "Checkout Flow"));
        assertTrue(service.getPlaylistManager().hasRunningVariants());
    }

    @Test
    public void aDatedExperimentRunsInItsUtcWindowWhateverTheDeviceZone() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // The device zone is set to UTC+5 and restored in finally, because the default TimeZone is
        // global to the JVM.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:00"));
        try {
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The window runs from one hour before now to one hour after (3600000 and 7200000 ms).
            // If the same strings were read in the device zone instead of UTC, they would mean
            // five hours earlier: a window ending four hours ago, in which red would not be
            // current.
            Date start = new Date(System.currentTimeMillis() - 3600000);
            Date end = new Date(start.getTime() + 7200000);
            startServer(ALWAYS_ON, PLAYLIST.replace("2020-01-01T00:00:00", utc.format(start)).replace("2020-02-01T00:00:00", utc.format(end)));
            startApp();
            assertTrue(ArtisanExperimentManager.isCurrentVariantForExperiment("red", "Banner"));

            // This overload takes Date instants directly, so the zone plays no part.
            ArtisanExperimentManager.startExperiment("Checkout Flow", "one-page", start, end, "v-4");
            assertTrue(ArtisanExperimentManager.isCurrentVariantForExperiment("one-page", "Checkout Flow"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void viewedAndTargetReachedAreStored() throws Exception {
        startServer(ALWAYS_ON, PLAYLIST);
        startApp();
        ArtisanExperimentManager.setExperimentViewedForExperiment("Checkout Flow");
        ArtisanExperimentManager.setTargetReachedForExperiment("Checkout Flow", "paid");
        settle();
        assertEquals("INCODE", stored("Checkout Flow Viewed by User").getString("experimentInfo"));
        assertEquals("1", variable(stored("Checkout Flow Viewed by User"), "userViewedExperiment"));
        assertEquals("paid", stored("Target Reached for Checkout Flow").getString("action"));
        assertEquals("Checkout Flow", stored("Target Reached for Checkout Flow").getString("experimentId"));
    }

    @Test
    public void namesAreScrubbedAlikeAndUnregisteredNamesRefused() {
        // The test relies on surrounding spaces being ignored and on Sign.up$Form and Sign_up_Form
        // naming the same experiment.
        ArtisanExperimentManager.registerExperiment(" Sign.up$Form ");
        ArtisanExperimentManager.addVariantForExperiment("short", "Sign.up$Form", true);
        ArtisanExperimentManager.addVariantForExperiment("long", "Sign_up_Form");
        ArtisanExperimentManager.startExperiment("Sign.up$Form ", "long", null, null, "v-3");
        assertTrue(ArtisanExperimentManager.isCurrentVariantForExperiment("long", "Sign_up_Form"));

        // Starting a variant of an experiment that was never registered only logs a failure and
        // selects nothing.
        ArtisanExperimentManager.startExperiment("Nowhere", "a");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Failed to start variant: a for experiment: Nowhere")));
        assertFalse(ArtisanExperimentManager.isCurrentVariantForExperiment("a", "Nowhere"));
    }

    @Test
    public void stoppingReturnsEveryExperimentToItsDefault() throws Exception {
        startServer(ALWAYS_ON, PLAYLIST);
        startApp();
        // Stopping all experiments resets Checkout Flow to control and leaves no running variants.
        ArtisanExperimentManager.stopAllExperiments();
        assertTrue(ArtisanExperimentManager.isCurrentVariantForExperiment("control", "Checkout Flow"));
        assertFalse(service.getPlaylistManager().hasRunningVariants());

        ArtisanExperimentManager.startExperiment("Checkout Flow", "one-page", null, null, "v-17");
        // Turning the state inactive has the same effect as stopping, and also empties the
        // variation ids.
        service.getState().setActive(false);
        settle();
        assertTrue(ArtisanExperimentManager.isCurrentVariantForExperiment("control", "Checkout Flow"));
        assertTrue(service.getPlaylistManager().getVariationIds().isEmpty());
    }
}
