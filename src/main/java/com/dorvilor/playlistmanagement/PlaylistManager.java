/*
 * The read side of the running variations, implemented by ArtisanPlaylistManager from the
 * experiment started and stopped events.
 */
package com.dorvilor.playlistmanagement;

import java.util.Set;

/**
 * Knows which experiment variations run.
 */
public interface PlaylistManager {

    boolean hasRunningVariants();

    /**
     * @return a copy of the running variation ids
     */
    Set<String> getVariationIds();
}
