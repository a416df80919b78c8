/*
 * Categories of view; TrackEvent_GB.getGingerbreadViewType picks one for each tracked view.
 */
package com.dorvilor.trackevent;

/**
 * The kinds of view whose interactions are tracked.
 */
public enum VIEW_TYPE {
	BUTTON, TEXT_VIEW, EDIT_TEXT, CHECK_BOX, RADIO_BUTTON, CHECKED_TEXT_VIEW, SEEK_BAR, TOGGLE_BUTTON, WEB_VIEW,
	IMAGE_VIEW, IMAGE_BUTTON, PROGRESS_BAR, ABS_LIST_VIEW, UNKNOWN_VIEW, RATING_BAR
}
