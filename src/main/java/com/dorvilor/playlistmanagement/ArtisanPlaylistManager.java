/*
 * Runs a download loop. startDownload fetches the playlist with Volley, saves it as playlist.json
 * in the home folder and applies it, then schedules the next download ten minutes later, whether
 * the request succeeded or failed. initialize replays the saved copy, so experiments from the last
 * saved playlist can start without waiting for the network. Applying hands every listed experiment
 * to ArtisanExperimentManager, while the set of running variation ids is fed separately by the
 * experiment started and stopped bus events. As a broadcast receiver, it stops all experiments
 * whenever a received broadcast finds the state disabled.
 */
package com.dorvilor.playlistmanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.dorvilor.incodeapi.ArtisanExperimentManager;
import com.dorvilor.json.JsonUtils;
import com.dorvilor.network.ArtisanAPI;
import com.dorvilor.otto.event.ArtisanExperimentStarted;
import com.dorvilor.otto.event.ArtisanExperimentStopped;
import com.dorvilor.services.IArtisanService;
import com.dorvilor.utils.ArtisanDebug;
import com.fasterxml.jackson.databind.JsonNode;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Downloads the app's playlist, keeps it in the home folder and starts the in-code experiments
 * it names. A playlist looks like
 * {"experiments": [{"name": "Checkout", "variant": "B", "variation_id": "v-1",
 * "start_date": "2024-01-01T00:00:00", "end_date": "2024-02-01T00:00:00"}]}; dates are UTC and
 * may be left out.
 */
public class ArtisanPlaylistManager extends BroadcastReceiver implements PlaylistManager {

    /**
     * Example: 10 minutes becomes 10 * 60 * 1000 = 600000 ms in scheduleNextDownload.
     */
    private static final long PLAYLIST_UPDATE_INTERVAL = 10;  // minutes

    private final IArtisanService service;
    /**
     * Written by bus handlers and read from other threads, hence the synchronized wrapper; null
     * ids are never added to it.
     */
    private final Set<String> variationIds = Collections.synchronizedSet(new HashSet<String>());
    /**
     * Volatile because it is replaced on the thread that receives the download result, while
     * getTimer may read it from any other thread.
     */
    private volatile Timer timer;

    public ArtisanPlaylistManager(IArtisanService service) {
        this.service = service;
    }

    /**
     * Applies the playlist that the last download saved.
     */
    public void initialize() {
        File file = getPlaylistFile();
        // With no saved file yet, as on a first run, nothing is applied.
        if (file.exists()) {
            try {
                // A malformed file also surfaces as an IOException, since Jackson's parse errors
                // extend it, so it is logged and skipped like a read failure.
                apply(JsonUtils.getObjectMapper().readTree(file));
            } catch (IOException e) {
                ArtisanDebug.e("Could not read the saved playlist: " + e.getMessage());
            }
        }
    }

    public void startDownload() {
        ArtisanAPI api = service.getArtisanAPI();
        // When the SDK is permanently disabled, this returns without scheduling another download,
        // so the ten-minute loop ends here.
        if (!api.isSendingAllowed()) {
            ArtisanDebug.d("", "Playlist not requested: the SDK is permanently disabled");
            return;
        }
        // A null body makes this a plain GET; Volley delivers the response or the error to the
        // listeners below.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, api.getPlaylistUrl(), (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The org.json object is reparsed into a Jackson tree, so the network path and
                    // the saved-file path share the same apply code.
                    JsonNode playlist = JsonUtils.getObjectMapper().readTree(response.toString());
                    // The file is written before applying, and if reading or writing throws, apply
                    // is skipped, so only a playlist that was saved gets applied.
                    JsonUtils.getObjectMapper().writeValue(getPlaylistFile(), playlist);
                    apply(playlist);
                } catch (IOException e) {
                    ArtisanDebug.e("Could not save the playlist: " + e.getMessage());
                }
                // Scheduling from both listeners keeps the polling going after failed requests
                // too.
                scheduleNextDownload();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ArtisanDebug.e("Error downloading the playlist: " + error);
                scheduleNextDownload();
            }
        });
        service.getRequestQueue().add(request);
    }

    public Timer getTimer() {
        return timer;
    }

    @Override
    public boolean hasRunningVariants() {
        return !variationIds.isEmpty();
    }

    @Override
    public Set<String> getVariationIds() {
        // Copying iterates the synchronized set, which requires holding the set's own lock by
        // hand; the copy then lets callers iterate without that lock.
        synchronized (variationIds) {
            return new HashSet<String>(variationIds);
        }
    }

    @Subscribe
    public void onExperimentStarted(ArtisanExperimentStarted event) {
        if (event.variationId != null) {
            variationIds.add(event.variationId);
        }
    }

    @Subscribe
    public void onExperimentStopped(ArtisanExperimentStopped event) {
        // Removing an id that was never added, or null, leaves the set unchanged.
        variationIds.remove(event.variationId);
    }

    /**
     * A state update that disables the SDK stops every experiment.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // isDisabled covers both the temporary and the permanent switch-off.
        if (service.getState().isDisabled()) {
            ArtisanExperimentManager.stopAllExperiments();
        }
    }

    private void apply(JsonNode playlist) {
        // A playlist without an experiments array yields no entries, so nothing starts.
        for (JsonNode experiment : playlist.path("experiments")) {
            // A missing name or variant is passed as Jackson's text for a missing node, while a
            // missing variation id stays null through asText(null); both dates go through
            // parseDate.
            ArtisanExperimentManager.startExperiment(
                    experiment.path("name").asText(),
                    experiment.path("variant").asText(),
                    parseDate(experiment.path("start_date")),
                    parseDate(experiment.path("end_date")),
                    experiment.path("variation_id").asText(null));
        }
    }

    /**
     * Reads a UTC date as the instant that {@link ArtisanExperimentManager#getNowUTC()} is compared
     * with.
     */
    private static Date parseDate(JsonNode date) {
        // Missing keys, JSON null and numbers are not textual, so they produce a null date rather
        // than an error.
        if (!date.isTextual()) {
            return null;
        }
        try {
            // A new formatter is built on each call, because SimpleDateFormat is not thread-safe
            // and this runs on both the saved-file path and the download path. Example: a value
            // with hour 12 parses as 12:00 UTC, whatever the device's time zone.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(date.asText());
        } catch (ParseException e) {
            // An unparsable string is logged and then treated like a missing date.
            ArtisanDebug.e("Bad playlist date: " + date.asText());
            return null;
        }
    }

    private void scheduleNextDownload() {
        Timer old = timer;
        // Cancelling the previous Timer ends its thread, so at most one download is pending;
        // without this, each round would leave an idle Timer thread behind.
        if (old != null) {
            old.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                startDownload();
            }
        }, PLAYLIST_UPDATE_INTERVAL * 60 * 1000);
    }

    private File getPlaylistFile() {
        File home = new File(service.getFileManager().getHomeDirectory());
        // Called on every access so the write cannot fail on a missing home folder; it does
        // nothing when the folder already exists.
        home.mkdirs();
        return new File(home, "playlist.json");
    }
}
