package com.dorvilor.trackevent;

import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorvilor.activities.ActivityFragmentNameHolder;
import com.dorvilor.analytics.AnalyticsEvent;
import com.dorvilor.analytics.AnalyticsSender;
import com.dorvilor.analytics.AnalyticsUtils;
import com.dorvilor.aspectj.EventHandler_ICS;
import com.dorvilor.services.ArtisanService;
import com.dorvilor.viewutils.ArtisanViewUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * <h1>TrackEvent_GB</h1>
 * Utility class which returns the analytics details of various views and
 * broadcasts the {@link AnalyticsEvent} object to create the corresponding hit
 * in configured trackers. This utility class can be utilized in order to track
 * user interactions with views on devices running Gingerbread or lower.
 * 
 */
public class TrackEvent_GB {
	
	/**
	 * Set once by the static initializer when the class loads, so it is ready before
	 * onARCheckedChangedRadioGroup builds a join point from it.
	 */
	private static JoinPoint.StaticPart onCheckedChangedJoinPoint;
	
	/**
	 * Get the 'view details' corresponding to the respective view supplied with
	 * the given event to be used for analytics tracking later. The view details
	 * are saved in the form of {@link AnalyticsEvent} instance corresponding to
	 * the passed view in which we can access details like label, control name
	 * and control event that can be used to create a hit according to the
	 * respective analytics platform.
	 * 
	 * @param view
	 *            {@link View} whose view details has to be found out.
	 * @param viewType
	 *            specifies {@link VIEW_TYPE} of the view supplied above.
	 * @param eventType
	 *            {@link EVENT_TYPE} depicts the event being sent.
	 * @return {@link AnalyticsEvent} corresponding to the passed view.
	 */
	public static AnalyticsEvent getGingerbreadViewDetails(View view, VIEW_TYPE viewType, EVENT_TYPE eventType) {

		// With no explicit action name, the event type's string form is used as the action.
		return getGingerbreadViewDetails(view, viewType, eventType, eventType.toString());
	}

	/**
	 * Get the 'view details' corresponding to the respective view supplied with
	 * the given event and action event to be used for analytics tracking later.
	 * The view details are saved in the form of {@link AnalyticsEvent} instance
	 * corresponding to the passed view in which we can access details like
	 * label, control name and control event that can be used to create a hit
	 * according to the respective analytics platform.
	 * 
	 * @param view
	 *            {@link View} whose view details has to be found out.
	 * @param viewType
	 *            specifies {@link VIEW_TYPE} of the view supplied above.
	 * @param eventType
	 *            {@link EVENT_TYPE} depicts the event being sent.
	 * @param androidEventName
	 *            the action 'Analytics tracking event name' depicted by the
	 *            event.
	 * @return {@link AnalyticsEvent} corresponding to the passed view.
	 */
	public static AnalyticsEvent getGingerbreadViewDetails(View view, VIEW_TYPE viewType, EVENT_TYPE eventType, String androidEventName) {

		AnalyticsEvent eventDetail = new AnalyticsEvent();
		String label = null;

		// viewType must match the view's real class, or the cast in its case throws
		// ClassCastException. A null viewType throws NullPointerException at the switch.
		switch (viewType) {
		case BUTTON:
			Button button = (Button) view;
			label = button.getText() == null ? null : button.getText().toString();
			eventDetail.setLabel(label);
			break;

		case TEXT_VIEW:
			TextView textView = (TextView) view;
			label = textView.getText() == null ? null : textView.getText().toString();
			eventDetail.setLabel(label);
			break;

		case EDIT_TEXT:
			EditText editText = (EditText) view;
			// The hint is used rather than the typed text. An edit text with no hint falls back to
			// the context class name below.
			label = editText.getHint() == null ? null : editText.getHint().toString();
			eventDetail.setLabel(label);
			break;

		case CHECK_BOX:
			CheckBox checkBox = (CheckBox) view;
			label = checkBox.getText() == null ? null : checkBox.getText().toString();
			eventDetail.setLabel(label);
			break;

		case RADIO_BUTTON:
			RadioButton radioButton = (RadioButton) view;
			label = radioButton.getText() == null ? null : radioButton.getText().toString();
			eventDetail.setLabel(label);
			break;

		case CHECKED_TEXT_VIEW:
			CheckedTextView checkedTextView = (CheckedTextView) view;
			label = checkedTextView.getText() == null ? null : checkedTextView.getText().toString();
			eventDetail.setLabel(label);
			break;

		case SEEK_BAR:
			SeekBar seekBar = (SeekBar) view;
			// Never null or empty, so it never falls back. For example, progress 42 gives "42".
			label = String.format("%s", seekBar.getProgress());
			eventDetail.setLabel(label);
			break;

		case TOGGLE_BUTTON:
			ToggleButton toggleButton = (ToggleButton) view;
			label = toggleButton.getText() == null ? null : toggleButton.getText().toString();
			eventDetail.setLabel(label);
			break;

		case WEB_VIEW:
			WebView webView = (WebView) view;
			// getUrl() is null before a page loads, and then the context class name is used
			// instead.
			label = webView.getUrl();
			eventDetail.setLabel(label);
			break;

		case IMAGE_VIEW:
			eventDetail.setLabel(null);
			break;

		case IMAGE_BUTTON:
			eventDetail.setLabel(null);
			break;

		case PROGRESS_BAR:
			ProgressBar progressBar = (ProgressBar) view;
			label = String.valueOf(progressBar.getProgress());
			eventDetail.setLabel(label);
			break;

		case ABS_LIST_VIEW:
			eventDetail.setLabel(null);
			break;

		case UNKNOWN_VIEW:
			eventDetail.setLabel(null);
			break;

		case RATING_BAR:

			RatingBar ratingBar = (RatingBar) view;
			// The float form is always kept, so 3.5 gives "3.5" and 4 gives "4.0".
			label = String.valueOf(ratingBar.getRating());
			eventDetail.setLabel(label);
			break;

		default:
			break;
		}

		// if label is null or empty, use the class name of the view's Context
		if (eventDetail.getLabel() == null || eventDetail.getLabel().isEmpty()) {

			// Also reached for every image, list and unknown view, since those set a null label.
			// The view must not be null. For example, a button with empty text inside MainActivity
			// gets the label "MainActivity".
			label = view.getContext().getClass().getSimpleName();
			eventDetail.setLabel(label);
		}

		eventDetail.setControl(view.getClass().getSimpleName());
		eventDetail.setAction(androidEventName);
		// Null for event types with no mapping, such as the panel opened and closed events.
		eventDetail.setControlEvent(getControlEventNameForGingerbread(eventType));
		eventDetail.setTimestamp(System.currentTimeMillis());

		// Formats as "category::nameTag", for example "HomeFragment::submit". A null part is
		// printed as the text "null".
		eventDetail.setCategory(String.format("%s::%s", getCategory(view), getArtisanNameTag(view)));

		return eventDetail;
	}

	/**
	 * Get Artisan's name tag for the {@link View}.
	 * 
	 * @param view
	 *            whose Artisan's name tag has to be found out.
	 * @return the Artisan name tag of the view
	 */
	public static String getArtisanNameTag(View view) {
		return ArtisanViewUtils.getNameTagFromView(view);
	}

	/**
	 * Gives the category name for the respective view supplied. Return the name
	 * of current fragment if there is one, else return the screen name of the
	 * view's Context.
	 * 
	 * @param view
	 *            {@link View} whose respective category name has to be found
	 *            out.
	 * @return category name of the view
	 */
	public static String getCategory(View view) {
		String category = null;

		// The current fragment name wins over the view's own context whenever one is held, even if
		// the view belongs elsewhere.
		category = ActivityFragmentNameHolder.getInstance().getCurrentFragmentName();
		if (category == null) {
			// Only reached when no fragment name is held.
			category = AnalyticsUtils.getScreenName(view.getContext());
		}
		return category;
	}

	/**
	 * Gives the current category name. Return the name of current fragment if
	 * there is one, else the name of the current Activity, else "Unknown".
	 * 
	 * @return current category name
	 */
	private static String getCategory() {

		String category = null;
		ActivityFragmentNameHolder screenNameHolder = ActivityFragmentNameHolder.getInstance();
		category = screenNameHolder.getCurrentFragmentName();
		// Falls back from fragment, to activity, to the literal "Unknown", so this never returns
		// null.
		if (category == null) {
			category = screenNameHolder.getCurrentActivityName();
		}
		if (category == null) {
			category = "Unknown";
		}

		return category;
	}

	/**
	 * Gives a String depicting the control event name for the provided
	 * {@link EVENT_TYPE}.
	 * 
	 * @param eventType
	 *            of the control whose event name has to be found out
	 * @return the corresponding control event name in the form of a
	 *         {@link String}, or null if there is none.
	 */
	public static String getControlEventNameForGingerbread(EVENT_TYPE eventType) {

		String eventName = null;

		switch (eventType) {
		case ON_CLICK_EVENT:
			eventName = View.OnClickListener.class.getSimpleName();
			break;

		case ON_LONG_CLICK_EVENT:
			eventName = View.OnLongClickListener.class.getSimpleName();
			break;

		case ON_ITEM_CLICK_EVENT:
			eventName = AdapterView.OnItemClickListener.class.getSimpleName();
			break;

		case ON_ITEM_LONG_CLICK_EVENT:
			eventName = AdapterView.OnItemLongClickListener.class.getSimpleName();
			break;

		case ON_SCROLL_EVENT:
		// Both scroll events report the same listener name.
		case ON_SCROLL_STATE_CHANGED:
			eventName = AbsListView.OnScrollListener.class.getSimpleName();
			break;

		case ON_TARGET_REACHED_EVENT:
			// A fixed string, since no listener class is referenced for this event.
			eventName = "OnTargetReachedListener";
			break;

		case ON_MENU_ITEM_SELECTED:
			eventName = MenuItem.OnMenuItemClickListener.class.getSimpleName();
			break;

		case ON_ITEM_SELECTED_EVENT:
			eventName = AdapterView.OnItemSelectedListener.class.getSimpleName();
			break;

		case ON_SEEKBAR_STOP_TRACKING_TOUCH:
			eventName = SeekBar.OnSeekBarChangeListener.class.getSimpleName();
			break;

		case ON_CHECKED_STATE_CHANGED:
			eventName = CompoundButton.OnCheckedChangeListener.class.getSimpleName();
			break;

		case ON_DRAWER_CLOSED:
		case ON_DRAWER_OPENED:
			// Opened and closed both report the drawer listener name.
			eventName = DrawerLayout.DrawerListener.class.getSimpleName();
			break;

		case ON_RATING_BAR_CHANGED:
			eventName = RatingBar.OnRatingBarChangeListener.class.getSimpleName();
			break;

		default:
			break;
		}

		return eventName;
	}

	/**
	 * Checks whether the object is null.
	 * 
	 * @param obj
	 *            to be checked.
	 * @return true if the object is null, false otherwise.
	 */
	public static boolean isNull(Object obj) {
		if (obj == null) {
			return true;
		}
		return false;
	}

	/**
	 * To check whether the view under consideration is exactly a
	 * {@link WebView} (subclasses are not matched).
	 * 
	 * @param view
	 *            {@link View} to be checked.
	 * @return true if the view's class is {@link WebView}, false otherwise.
	 */
	public static boolean isWebView(View view) {
		return view.getClass().equals(WebView.class);
	}

	/**
	 * Checks whether the view is gone.
	 * 
	 * @param view
	 *            {@link View} to be checked.
	 * @return true if the view visibility is {@link View#GONE} else false
	 *         will be returned.
	 */
	public static boolean isInvisibleView(View view) {
		// Only GONE counts: an INVISIBLE view returns false.
		if (view.getVisibility() == View.GONE) {
			return true;
		}
		return false;
	}

	/**
	 * Get the corresponding {@link VIEW_TYPE} of the view.
	 * 
	 * @param view
	 *            , the view whose {@link VIEW_TYPE} has to be found.
	 * @return the {@link VIEW_TYPE} of the view
	 */
	public static VIEW_TYPE getGingerbreadViewType(View view) {

		// Order matters: subclasses are tested before their superclasses. CheckBox, RadioButton
		// and ToggleButton come before Button, and Button, CheckedTextView and EditText come
		// before TextView. SeekBar comes before ProgressBar and ImageButton before ImageView.
		// Moving a check below its superclass makes it unreachable. This method never returns
		// RATING_BAR or ABS_LIST_VIEW.
		if (view instanceof CheckBox) {
			return VIEW_TYPE.CHECK_BOX;
		} else if (view instanceof RadioButton) {
			return VIEW_TYPE.RADIO_BUTTON;
		} else if (view instanceof ToggleButton) {
			return VIEW_TYPE.TOGGLE_BUTTON;
		} else if (view instanceof Button) {
			return VIEW_TYPE.BUTTON;
		} else if (view instanceof CheckedTextView) {
			return VIEW_TYPE.CHECKED_TEXT_VIEW;
		} else if (view instanceof EditText) {
			return VIEW_TYPE.EDIT_TEXT;
		} else if (view instanceof TextView) {
			return VIEW_TYPE.TEXT_VIEW;
		} else if (view instanceof SeekBar) {
			return VIEW_TYPE.SEEK_BAR;
		} else if (view instanceof ImageButton) {
			return VIEW_TYPE.IMAGE_BUTTON;
		} else if (view instanceof ProgressBar) {
			return VIEW_TYPE.PROGRESS_BAR;
		} else if (view instanceof ImageView) {
			return VIEW_TYPE.IMAGE_VIEW;
		} else if (view instanceof WebView) {
			return VIEW_TYPE.WEB_VIEW;
		} else {
			return VIEW_TYPE.UNKNOWN_VIEW;
		}
	}

	/**
	 * Track any click performed on a {@link View}.
	 * 
	 * @param view
	 *            whose click has to be tracked
	 * @param methodName
	 *            the onClick method name
	 */
	public static void onARViewClicked(View view, String methodName) {

		VIEW_TYPE viewType = getGingerbreadViewType(view);
		AnalyticsEvent eventDetail = getGingerbreadViewDetails(view, viewType, EVENT_TYPE.ON_CLICK_EVENT, methodName);
		broadcastAnalyticsEvent(eventDetail, true);
	}

	/**
	 * Track any longClick performed on a {@link View}.
	 * 
	 * @param view
	 *            whose longClick has to be tracked
	 * @param methodName
	 *            the onLongClick method name
	 */
	public static void onARViewLongClicked(View view, String methodName) {

		VIEW_TYPE viewType = getGingerbreadViewType(view);
		AnalyticsEvent eventDetail = getGingerbreadViewDetails(view, viewType, EVENT_TYPE.ON_LONG_CLICK_EVENT, methodName);
		broadcastAnalyticsEvent(eventDetail, true);
	}

	/**
	 * Track the item click performed on a {@link View}.
	 * 
	 * @param position
	 *            is the view position of the selected item
	 * @param id
	 *            is the row id of the item that was clicked and not used, can
	 *            be -1!!
	 * @param view
	 *            whose item is clicked
	 * @param methodName
	 *            the onItemClick method name
	 */
	public static void onARItemClicked(int position, long id, View view, String methodName) {

		VIEW_TYPE viewType = getGingerbreadViewType(view);

		AnalyticsEvent eventDetail = getGingerbreadViewDetails(view, viewType, EVENT_TYPE.ON_ITEM_CLICK_EVENT, methodName);

		// getGingerbreadViewDetails does not set a position, so it is added here before
		// broadcasting. The row id is not recorded.
		eventDetail.setViewPosition(position);
		broadcastAnalyticsEvent(eventDetail, true);
	}

	/**
	 * Track the item long click performed on a {@link View}.
	 * 
	 * @param position
	 *            is the view position of the selected item
	 * @param id
	 *            is the row id of the item that was clicked and not used, can
	 *            be -1!!
	 * @param view
	 *            whose item long click has to be tracked
	 */
	public static void onARItemLongClicked(int position, long id, View view) {

		VIEW_TYPE viewType = getGingerbreadViewType(view);

		AnalyticsEvent eventDetail = getGingerbreadViewDetails(view, viewType, EVENT_TYPE.ON_ITEM_LONG_CLICK_EVENT);

		eventDetail.setViewPosition(position);
		broadcastAnalyticsEvent(eventDetail, true);
	}

	/**
	 * Track the item selected.
	 * 
	 * @param position
	 *            is the view position of the selected item
	 * @param id
	 *            is the row id of the item that was clicked and not used, can
	 *            be -1!!
	 * @param view
	 *            whose item is selected
	 */
	public static void onARItemSelected(int position, long id, View view) {

		VIEW_TYPE viewType = getGingerbreadViewType(view);

		AnalyticsEvent eventDetail = getGingerbreadViewDetails(view, viewType, EVENT_TYPE.ON_ITEM_SELECTED_EVENT);

		eventDetail.setViewPosition(position);
		broadcastAnalyticsEvent(eventDetail, true);
	}

	/**
	 * Track the context menu selected.
	 * 
	 * @param item
	 *            is the {@link MenuItem} selected
	 */
	public static void onARContextMenuItemSelected(MenuItem item) {

		AnalyticsEvent eventDetail = new AnalyticsEvent();

		// The action is the event type's string form, then a space, then the condensed title.
		eventDetail.setAction(EVENT_TYPE.ON_MENU_ITEM_SELECTED.toString() + " " + item.getTitleCondensed());
		// Every context menu selection shares one fixed category, whatever screen is showing.
		eventDetail.setCategory("AppContextMenu");
		eventDetail.setControlEvent(getControlEventNameForGingerbread(EVENT_TYPE.ON_MENU_ITEM_SELECTED));
		eventDetail.setControl(item.getClass().getSimpleName());
		// Concatenation turns a null title into the text "null", so the label is never null.
		eventDetail.setLabel(item.getTitle() + "");
		eventDetail.setTimestamp(System.currentTimeMillis());
		// Only this tracker sets a type. Events built by getGingerbreadViewDetails leave it unset.
		eventDetail.setEventType("EVENT");

		broadcastAnalyticsEvent(eventDetail, true);

	}

	/**
	 * Tracks the event whenever a user finishes tracking seekBar's touch.
	 * 
	 * @param seekBar
	 *            whose onStopTrackingTouch has to be tracked.
	 */
	public static void onARStopTrackingTouch(SeekBar seekBar) {
		AnalyticsEvent eventDetail = getGingerbreadViewDetails(seekBar, VIEW_TYPE.SEEK_BAR, EVENT_TYPE.ON_SEEKBAR_STOP_TRACKING_TOUCH);
		// The only tracker that broadcasts with needEventActuated false.
		broadcastAnalyticsEvent(eventDetail, false);
	}

	/**
	 * @param buttonView
	 *            whose Checked State has to be tracked
	 */
	public static void onARCheckedChangedCompoundButton(CompoundButton buttonView) {

		VIEW_TYPE viewType = getGingerbreadViewType(buttonView);
		AnalyticsEvent eventDetail = getGingerbreadViewDetails(buttonView, viewType, EVENT_TYPE.ON_CHECKED_STATE_CHANGED);
		broadcastAnalyticsEvent(eventDetail, true);
	}

	/**
	 * Tracks the checked state change of the {@link RadioButton} checked in
	 * the group.
	 * 
	 * @param group
	 *            whose item's Checked State has to be tracked
	 * @param checkedId
	 *            id of the checked {@link RadioButton}
	 */
	public static void onARCheckedChangedRadioGroup(RadioGroup group, int checkedId) {

		// Look up the checked button and hand it to the woven around advice,
		// which forwards it to the ICS tracker.
		RadioButton button = (RadioButton) group.findViewById(checkedId);
		// The join point carries exactly one argument, the looked-up button, which is what the
		// advice's length check of one expects. If checkedId names no view in the group, that
		// argument is null and is still forwarded. If it names a view that is not a RadioButton,
		// the cast above throws ClassCastException.
		JoinPoint joinPoint = Factory.makeJP(onCheckedChangedJoinPoint, null, null, button);
		// No around closure is passed, so the advice cannot proceed: on this path only the ICS
		// tracker runs, and onARCheckedChangedCompoundButton of this class is never called.
		onARCheckedChangedCompoundButtonAdvice(button, joinPoint, EventHandler_ICS.aspectOf(),null, joinPoint);
	}

	/**
	 * @param drawerView
	 *            whose drawer has opened
	 */
	public static void onARDrawerOpened(View drawerView) {

		VIEW_TYPE viewType = getGingerbreadViewType(drawerView);
		AnalyticsEvent eventDetail = getGingerbreadViewDetails(drawerView, viewType, EVENT_TYPE.ON_DRAWER_OPENED);
		broadcastAnalyticsEvent(eventDetail, true);
	}

	/**
	 * @param drawerView
	 *            whose drawer has closed
	 */
	public static void onARDrawerClosed(View drawerView) {

		VIEW_TYPE viewType = getGingerbreadViewType(drawerView);
		AnalyticsEvent eventDetail = getGingerbreadViewDetails(drawerView, viewType, EVENT_TYPE.ON_DRAWER_CLOSED);
		broadcastAnalyticsEvent(eventDetail, true);
	}

	/**
	 * @param panel
	 *            whose panel has opened
	 */
	public static void onARPanelOpened(View panel) {

		VIEW_TYPE viewType = getGingerbreadViewType(panel);
		AnalyticsEvent eventDetail = getGingerbreadViewDetails(panel, viewType, EVENT_TYPE.ON_PANEL_OPENED);
		broadcastAnalyticsEvent(eventDetail, true);
	}

	/**
	 * @param panel
	 *            whose panel has closed
	 */
	public static void onARPanelClosed(View panel) {

		VIEW_TYPE viewType = getGingerbreadViewType(panel);
		AnalyticsEvent eventDetail = getGingerbreadViewDetails(panel, viewType, EVENT_TYPE.ON_PANEL_CLOSED);
		broadcastAnalyticsEvent(eventDetail, true);
	}

	/**
	 * Tracks the event when a user changes the RatingBar values.
	 * 
	 * @param ratingBar
	 * @param rating
	 */
	public static void onARRatingChanged(RatingBar ratingBar, float rating) {

		// Passed explicitly because getGingerbreadViewType never yields RATING_BAR.
		VIEW_TYPE viewType = VIEW_TYPE.RATING_BAR;
		AnalyticsEvent eventDetail = getGingerbreadViewDetails(ratingBar, viewType, EVENT_TYPE.ON_RATING_BAR_CHANGED);
		broadcastAnalyticsEvent(eventDetail, true);
	}


	public static void broadcastAnalyticsEvent(AnalyticsEvent eventDetail, boolean needEventActuated) {

		// Until ArtisanService.APP_CONTEXT is set, events are dropped without notice. A new
		// sender is built for each event.
		if (ArtisanService.APP_CONTEXT != null) {
			AnalyticsSender sender = new AnalyticsSender(ArtisanService.APP_CONTEXT);
			sender.send(eventDetail, needEventActuated);
		}
	}

	private static final void onARCheckedChangedCompoundButtonBody(CompoundButton buttonView, JoinPoint joinPoint) {
		
		TrackEvent_GB.onARCheckedChangedCompoundButton(buttonView);
	}

	// Woven around advice: forwards the single CompoundButton argument of the
	// join point to the ICS tracker instead of the original call.
	private static final void onARCheckedChangedCompoundButtonAdvice(CompoundButton buttonView, JoinPoint joinPoint, EventHandler_ICS aspectInstance, AroundClosure aroundClosure, JoinPoint aJoinPoint) {

		Object[] args = aJoinPoint.getArgs();

		// A join point with any other argument count, or none, is ignored and nothing is tracked.
		if (args != null && args.length == 1) {
			TrackEvent_ICS.onARCheckedChangedCompoundButtonForICS((CompoundButton) args[0]);
		}
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("TrackEvent_GB.java", TrackEvent_GB.class);
		onCheckedChangedJoinPoint = factory.makeSJP("method-call",
				factory.makeMethodSig("9", "onARCheckedChangedCompoundButton", "com.dorvilor.trackevent.TrackEvent_GB",
				"android.widget.CompoundButton", "buttonView", "", "void"), 404);
	}

	static 
	{
		// Runs once at class load, after the join point field's default null, so the static part
		// is set before any static method here runs.
		initJoinPoints();
	}
	
	
}
