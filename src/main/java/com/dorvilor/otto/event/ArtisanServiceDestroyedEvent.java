/*
 * A bus signal with no data; ArtisanServiceRegistry forgets its stored service when it receives
 * one.
 */
package com.dorvilor.otto.event;

public class ArtisanServiceDestroyedEvent {
}
