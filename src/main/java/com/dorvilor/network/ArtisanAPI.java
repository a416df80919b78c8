/*
 * Builds the per-app playlist and events URLs from the configuration, and reports whether the
 * state still lets the SDK call the server.
 */
package com.dorvilor.network;

import com.dorvilor.config.ArtisanConfiguration;
import com.dorvilor.state.ArtisanState;

/**
 * Addresses of the server calls other than the configuration download.
 */
public class ArtisanAPI {

    private final ArtisanConfiguration configuration;
    private final ArtisanState state;

    public ArtisanAPI(ArtisanConfiguration configuration, ArtisanState state) {
        this.configuration = configuration;
        this.state = state;
    }

    public String getPlaylistUrl() {
        return getAppUrl("playlist");
    }

    public String getEventsUrl() {
        return getAppUrl("events");
    }

    /**
     * @return false once the server has disabled the SDK for good: then nothing is sent
     */
    public boolean isSendingAllowed() {
        // Only the permanent flag counts here: a state that is merely inactive still allows
        // sending.
        return !state.isPermanentlyDisabled();
    }

    private String getAppUrl(String resource) {
        return String.format("%s2/apps/%s/%s", configuration.getServerUrl("/api/"), configuration.getAppId(), resource);
    }
}
