/*
 * Implemented by activities that hand out the running ArtisanService.
 */
package com.dorvilor.services;

/**
 * An activity that reaches the running {@link ArtisanService}.
 */
public interface ArtisanBoundActivity {

    ArtisanService getArtisanService();
}
