/*
 * Turns a checked-state change of a compound button into an analytics event by reusing the
 * TrackEvent_GB helpers: find the view type, build the details for ON_CHECKED_STATE_CHANGED, then
 * broadcast the event.
 */
package com.dorvilor.trackevent;

import android.widget.CompoundButton;

import com.dorvilor.analytics.AnalyticsEvent;

/**
 * Tracks user interactions on devices running Ice Cream Sandwich or later.
 */
public class TrackEvent_ICS {

	/**
	 * Tracks the checked state change of a {@link CompoundButton}; a null button, as for a radio
	 * group's unknown id, is not tracked.
	 * 
	 * @param buttonView
	 *            whose checked state changed
	 */
	public static void onARCheckedChangedCompoundButtonForICS(CompoundButton buttonView) {
		if (buttonView == null) {
			return;
		}
		VIEW_TYPE viewType = TrackEvent_GB.getGingerbreadViewType(buttonView);
		AnalyticsEvent eventDetail = TrackEvent_GB.getGingerbreadViewDetails(buttonView, viewType, EVENT_TYPE.ON_CHECKED_STATE_CHANGED);
		TrackEvent_GB.broadcastAnalyticsEvent(eventDetail, true);
	}
}
