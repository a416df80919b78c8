/*
 * Base class for Robolectric tests that run the demo app (DemoHost) against a local HTTP server
 * whose answers come from files in a per-test temporary folder. A test first calls startServer,
 * which writes the files and points the demo service at the server; it then starts the app. Later
 * calls to serve swap a file's content while the app runs. The event helpers read what the running
 * service stored in its analytics database. stopApp tears down the activity, the service and the
 * server, and resets static settings so that one test cannot affect the next.
 */
package com.dorvilor;

import com.dorvilor.incodeapi.ArtisanExperimentManager;
import com.dorvilor.services.ArtisanServiceRegistry;
import com.example.artisandemo.DemoArtisanService;
import com.example.artisandemo.DemoHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.ArtisanServerStub;

/**
 * Runs the example app against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase extends DemoHost {

    /** The example server's files: analytics always on; "one-page" of "Checkout Flow" as v-17, "red" of "Banner" in the past. */
    protected static final String ALWAYS_ON = example("configuration.json");
    /**
     * String.replace needs that exact text, with one space after the colon; with any other spacing
     * in the file the copy stays identical to ALWAYS_ON.
     */
    protected static final String NOT_ALWAYS_ON = ALWAYS_ON.replace("\"analytics_always_on\": true", "\"analytics_always_on\": false");
    protected static final String PLAYLIST = example("playlist.json");

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected ArtisanServerStub server;
    private File appFolder;

    /** Starts the server stand-in with these files for the demo app (null: no file). */
    protected void startServer(String configuration, String playlist) throws Exception {
        // The TemporaryFolder rule deletes this folder after each test, so files served in one
        // test are never seen by another.
        File data = temp.newFolder();
        // The server maps /api/2/apps/APP/ to a subfolder named APP, so the files must sit under
        // the demo app's id.
        appFolder = new File(data, DemoArtisanService.APP_ID);
        appFolder.mkdir();
        if (configuration != null) serve("configuration.json", configuration);
        if (playlist != null) serve("playlist.json", playlist);
        server = new ArtisanServerStub(data);
        // This static field is overwritten on each start and not reset in stopApp, so call this
        // before the app starts, as TrackEventTest does.
        DemoArtisanService.apiHostPort = server.hostPort();
    }

    /** Has the server answer with this content for the demo app's file from now on. */
    protected void serve(String file, String content) throws Exception {
        // Overwrites any earlier content; the server reads the file on each request, so the next
        // fetch sees the new text. appFolder is only set by startServer, so call that first.
        Files.writeString(new File(appFolder, file).toPath(), content);
    }

    private static String example(String file) {
        try {
            // The path is relative to the working directory the tests run from.
            return Files.readString(new File("example/server/" + DemoArtisanService.APP_ID, file).toPath());
        } catch (java.io.IOException e) {
            // The constants above are built in a static initializer, which cannot throw a checked
            // exception, so a missing file fails class loading with this error.
            throw new AssertionError(e);
        }
    }

    protected List<JSONObject> storedEvents() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (String json : service.getAnalyticsManager().getDbHandler().getEvents().values()) events.add(new JSONObject(json));
        return events;
    }

    /** The stored event with this name (or page name), or null. */
    protected JSONObject stored(String name) throws Exception {
        for (JSONObject event : storedEvents()) {
            // Matches either field and returns the first match; optString gives an empty string
            // for a missing field instead of throwing.
            if (name.equals(event.optString("name")) || name.equals(event.optString("pageName"))) return event;
        }
        return null;
    }

    protected static String variable(JSONObject event, String name) throws Exception {
        JSONArray variables = event.getJSONArray("variables");
        for (int i = 0; i < variables.length(); i++) {
            // Returns the first variable with that name; a variable present without a "value"
            // gives null, and an event without "variables" makes getJSONArray throw.
            if (name.equals(variables.getJSONObject(i).getString("name"))) return variables.getJSONObject(i).optString("value", null);
        }
        return null;
    }

    @After
    public void stopApp() {
        if (activity != null) ArtisanServiceRegistry.getInstance().unregisterActivity(activity.get());
        // Destroys the service only while the registry still holds this exact instance, by
        // reference.
        if (service != null && ArtisanServiceRegistry.getInstance().getService() == service) serviceController.destroy();
        if (server != null) server.close();
        // These static settings outlive the test instance, so they are reset here for the next
        // test.
        DemoArtisanService.analyticsEnabled = true;
        ArtisanExperimentManager.clearAll();
    }
}
