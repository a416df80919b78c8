/*
 * A holder of option classes that cannot be instantiated; AnalyticsProperty carries the analytics
 * on/off flag that ArtisanManager.startWithAppId stores in the configuration.
 */
package com.dorvilor.manager;

/**
 * Options an app gives when it starts the {@link ArtisanManager}.
 */
public final class ArtisanConfigOption {

    private ArtisanConfigOption() {
    }

    public static class AnalyticsProperty {

        private final boolean analyticsEnabled;

        public AnalyticsProperty(boolean analyticsEnabled) {
            this.analyticsEnabled = analyticsEnabled;
        }

        public boolean isAnalyticsEnabled() {
            return analyticsEnabled;
        }
    }
}
