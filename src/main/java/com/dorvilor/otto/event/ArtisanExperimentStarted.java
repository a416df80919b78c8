/*
 * Announces a started experiment's variation id, which ArtisanPlaylistManager records when it is
 * non-null.
 */
package com.dorvilor.otto.event;

public class ArtisanExperimentStarted {

    public final String variationId;

    public ArtisanExperimentStarted(String variationId) {
        this.variationId = variationId;
    }
}
