/*
 * Drives the demo app through Robolectric's simulated main looper. startApp fakes a running task
 * topped by MainActivity, moves the clock on, builds the activity, and then creates the service
 * that the activity started. settle and waitFor idle the looper again and again and poll until
 * Volley's queue holds no requests, so server calls finish before a caller inspects results.
 * Subclasses share the app, activity, controller and service fields, and all but app are only set
 * once startApp has run.
 */
package com.example.artisandemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.android.volley.RequestQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * The host's part of running the demo app under Robolectric, which starts no service and
 * reports no running task by itself. Used by the example runner and the tests.
 */
public class DemoHost {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected ActivityController<MainActivity> activity;
    protected ServiceController<DemoArtisanService> serviceController;
    protected DemoArtisanService service;

    /** Starts the activity, then the service it asked for, and lets the first server calls finish. */
    protected void startApp() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        // The single task built above is the only one the ActivityManager shadow will report to
        // any code that asks what is running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // The clock starts near zero: move it past the service's one-second debounce.
        idleFor(Duration.ofSeconds(2));
        activity = Robolectric.buildActivity(MainActivity.class).setup();
        // Must come after setup, because the intent is taken from the startService call made while
        // the activity was set up.
        serviceController = Robolectric.buildService(DemoArtisanService.class, shadowOf(app).getNextStartedService()).create();
        service = serviceController.get();
        settle();
    }

    /** Moves the clock on, running the main looper's work as it comes due. */
    protected void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper until no server call is in flight. */
    protected void settle() {
        waitFor(() -> {
            try {
                // Reads Volley's private set of queued and running requests by reflection. If that
                // field is missing, the lookup throws and ends in an AssertionError.
                Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
                current.setAccessible(true);
                return ((Set<?>) current.get(service.getRequestQueue())).isEmpty();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles before each check so that work posted back by network threads runs on the main
            // looper. The real-time sleep gives those threads time to deliver.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
