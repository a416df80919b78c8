/*
 * Carries the initialized service; ArtisanServiceRegistry stores it and connects the activities
 * that were waiting for it.
 */
package com.dorvilor.otto.event;

import com.dorvilor.services.ArtisanService;

public class ArtisanServiceInitializedEvent {

    public final ArtisanService service;

    public ArtisanServiceInitializedEvent(ArtisanService service) {
        this.service = service;
    }
}
