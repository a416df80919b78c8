/*
 * Raises a view to full opacity through the view's own animator, logging the name and duration
 * first.
 */
package com.dorvilor.animation;

import android.view.View;

import com.dorvilor.utils.ArtisanDebug;

/**
 * Fades a view in.
 */
public class ViewAnimator {

    /**
     * @param view     the view to fade in; nothing happens for null
     * @param name     the animation's name, for the log
     * @param duration in milliseconds; 0 shows the view at once
     */
    public void animate(View view, String name, long duration) {
        if (view == null) {
            return;
        }
        ArtisanDebug.v(String.format("Animating %s over %d ms", name, duration));
        // Only alpha is animated to 1, so a view hidden through its visibility stays hidden.
        view.animate().alpha(1f).setDuration(duration).start();
    }
}
