/*
 * A restartable one-shot timer on the main thread's Handler. start cancels any pending run and
 * schedules the event again after the full delay, and stop cancels it. The constructor writes the
 * delay into the event, and the same event object is posted on every expiry.
 */
package com.dorvilor.services;

import android.os.Handler;
import android.os.Looper;

import com.dorvilor.otto.EventBus;

import java.util.concurrent.TimeUnit;

/**
 * Posts its event on the bus once the given time has passed since the last start, unless it is
 * stopped first. Runs on the main looper.
 */
public class EventTimer<T extends EventTimer.TimerEvent> {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long delayMillis;
    private final Runnable expire;

    public EventTimer(long amount, TimeUnit unit, final T event) {
        event.duration = amount;
        event.unit = unit;
        // Example: 30 with TimeUnit.SECONDS gives 30000 ms.
        this.delayMillis = unit.toMillis(amount);
        this.expire = new Runnable() {
            @Override
            public void run() {
                EventBus.post(event);
            }
        };
    }

    /**
     * Starts the timer again from now.
     */
    public void start() {
        // Removing the pending run first keeps repeated starts from stacking several posts.
        stop();
        handler.postDelayed(expire, delayMillis);
    }

    public void stop() {
        handler.removeCallbacks(expire);
    }

    /**
     * The event a timer posts, with the time it waited.
     */
    public abstract static class TimerEvent {
        public long duration;
        public TimeUnit unit;
    }
}
