/*
 * Configures the platform gesture overlay once, at construction, with a fixed lookup tag, no drawn
 * strokes and no event interception.
 */
package com.dorvilor.gesture;

import android.content.Context;

/**
 * The overlay that Artisan activities wrap their content in, found by its tag. It never takes
 * touches from the content, so lists below it still scroll.
 */
public class GestureOverlayView extends android.gesture.GestureOverlayView {

    public static final String TAG = "ARTISAN_GESTURE_OVERLAY_VIEW_TAG";

    public GestureOverlayView(Context context) {
        super(context);
        // Without this tag, code that searches a view tree with findViewWithTag(TAG) could not
        // find the overlay.
        setTag(TAG);
        // Gestures are still recognised, but no stroke is drawn over the wrapped content.
        setGestureVisible(false);
        setEventsInterceptionEnabled(false);
    }
}
