package com.dorvilor;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;


import com.android.volley.RequestQueue;
import com.dorvilor.incodeapi.ArtisanExperimentManager;
import com.dorvilor.services.ArtisanServiceRegistry;
import com.example.artisandemo.DemoArtisanService;
import com.example.artisandemo.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.ArtisanServerStub;

/**
 * Runs the example app against the server stand-in, doing the host's part that Robolectric
 * leaves out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {

    protected static final String ALWAYS_ON = "{\"active\": true, \"enable_gesture\": true, \"permanently_disabled\": false, \"analytics_always_on\": true}";
    protected static final String NOT_ALWAYS_ON = ALWAYS_ON.replace("\"analytics_always_on\": true", "\"analytics_always_on\": false");
    protected static final String PLAYLIST = "{\"experiments\": ["
            + "{\"name\": \"Checkout Flow\", \"variant\": \"one-page\", \"variation_id\": \"v-17\"},"
            + "{\"name\": \"Banner\", \"variant\": \"red\", \"variation_id\": \"v-18\", \"start_date\": \"2020-01-01T00:00:00\", \"end_date\": \"2020-02-01T00:00:00\"}]}";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected final Application app = RuntimeEnvironment.getApplication();
    protected ArtisanServerStub server;
    protected ActivityController<MainActivity> activity;
    protected ServiceController<DemoArtisanService> serviceController;
    protected DemoArtisanService service;

    /** Starts the server stand-in with these files for the demo app (null: no file). */
    protected void startServer(String configuration, String playlist) throws Exception {
        File data = temp.newFolder();
        File appFolder = new File(data, DemoArtisanService.APP_ID);
        appFolder.mkdir();
        if (configuration != null) Files.writeString(new File(appFolder, "configuration.json").toPath(), configuration);
        if (playlist != null) Files.writeString(new File(appFolder, "playlist.json").toPath(), playlist);
        server = new ArtisanServerStub(data);
        DemoArtisanService.apiHostPort = server.hostPort();
    }

    /** Starts the activity, then the service it asked for, and lets the first downloads finish. */
    protected void startApp() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        idleFor(Duration.ofSeconds(2));
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        serviceController = Robolectric.buildService(DemoArtisanService.class, shadowOf(app).getNextStartedService()).create();
        service = serviceController.get();
        settle();
    }

    protected void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper until no server call is in flight. */
    protected void settle() {
        waitFor(() -> {
            try {
                java.lang.reflect.Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
                current.setAccessible(true);
                return ((Set<?>) current.get(service.getRequestQueue())).isEmpty();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    protected void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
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
            if (name.equals(event.optString("name")) || name.equals(event.optString("pageName"))) return event;
        }
        return null;
    }

    protected static String variable(JSONObject event, String name) throws Exception {
        JSONArray variables = event.getJSONArray("variables");
        for (int i = 0; i < variables.length(); i++) {
            if (name.equals(variables.getJSONObject(i).getString("name"))) return variables.getJSONObject(i).optString("value", null);
        }
        return null;
    }

    @After
    public void stopApp() {
        if (activity != null) ArtisanServiceRegistry.getInstance().unregisterActivity(activity.get());
        if (service != null && ArtisanServiceRegistry.getInstance().getService() == service) serviceController.destroy();
        if (server != null) server.close();
        DemoArtisanService.analyticsEnabled = true;
        ArtisanExperimentManager.clearAll();
    }
}
