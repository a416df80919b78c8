/*
 * Static helper that turns a view's id into its resource entry name.
 */
package com.dorvilor.viewutils;

import android.content.res.Resources;
import android.view.View;

/**
 * Names views for events.
 */
public final class ArtisanViewUtils {

    private ArtisanViewUtils() {
    }

    /**
     * @return the entry name of the view's id, e.g. "submit" for R.id.submit, or null when it has
     * none
     */
    public static String getNameTagFromView(View view) {
        // A view without an id, and an id with no resource entry, both give null rather than
        // throwing.
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
