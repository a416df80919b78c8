/*
 * Announces a stopped experiment's variation id, which ArtisanPlaylistManager then removes from
 * its set.
 */
package com.dorvilor.otto.event;

public class ArtisanExperimentStopped {

    public final String variationId;

    public ArtisanExperimentStopped(String variationId) {
        this.variationId = variationId;
    }
}
