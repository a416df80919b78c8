/*
 * Records the SDK's analytics events into a database through the inherited analytics handler,
 * gated by a three-value tracking state. startTracking moves the state out of NOT_TRACKING once
 * configuration is loaded, choosing FOREGROUND or BACKGROUND from the top running task, and
 * stopTracking returns it to NOT_TRACKING. Page views, dispatched events and foreground/background
 * transitions all funnel into logEvent. That method drops everything while not tracking and
 * otherwise stores only when variants are running or the caller forces it, after appending
 * session, user-profile, location and variation variables built fresh on each call.
 */
package com.dorvilor.analytics;

import android.app.ActivityManager;
import android.content.Context;

import com.dorvilor.config.ArtisanConfiguration;
import com.dorvilor.db.AnalyticsDbHandler;
import com.dorvilor.db.AnalyticsHelper;
import com.dorvilor.manager.ArtisanConfigOption;
import com.dorvilor.optional.ActivityOptional;
import com.dorvilor.services.IArtisanService;
import com.dorvilor.services.LocationTracker;
import com.dorvilor.state.ArtisanState;
import com.dorvilor.trackevent.Session;
import com.dorvilor.utils.ArtisanDebug;
import com.dorvilor.utils.SystemInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * <p>
 * This class is responsible for managing "ArtisanAnalytics"
 * </p>
 *
 */
public class ArtisanAnalyticsManager extends AnalyticsManager
{

  /**
   * Stays null until startTracking copies it from the configuration; applyAnalyticsProperty passes
   * it to the handler, so it must be set first.
   */
  private ArtisanConfigOption.AnalyticsProperty analyticsProperty;
  /**
   * Starts as NOT_TRACKING and is changed only through updateState; every logging path checks it
   * before storing.
   */
  private AnalyticsManagerState state;

  /**
   * Started and stopped together with tracking; its latest location feeds the geo session
   * variables.
   */
  private LocationTracker locationTracker;

  private Context context;

  /**
   * When true, events are stored only if the caller forces logging, even while variants are
   * running.
   */
  private boolean variantsOverride;

  /**
   * ArtisanAnalyticsManager Constructor
   *
   * @param service {@link IArtisanService}
   */
  public ArtisanAnalyticsManager(final IArtisanService service, final AnalyticsHelper analyticsHelper, final AnalyticsHandler analyticsHandler)
  {

    // The database handler is built over the same helper that is passed to the parent.
    super(analyticsHandler, analyticsHelper, new AnalyticsDbHandler(analyticsHelper));
    this.service = service;

    this.context = service.getContext();

    this.analyticsProperty = null;
    this.state = AnalyticsManagerState.AR_ANALYTICS_MANAGER_STATE_NOT_TRACKING;

    this.locationTracker = new LocationTracker(service);
  }

  /**
   * @see com.dorvilor.analytics.AnalyticsManager#trackPageView(String)
   */
  @Override
  public final void trackPageView(final String pageName)
  {

    // Checked here as well as in logEvent so that the not-tracking case logs a message naming the
    // page.
    if (AnalyticsManagerState.AR_ANALYTICS_MANAGER_STATE_NOT_TRACKING == this.state)
    {
      ArtisanDebug.d("", String.format("Not tracking events - Not dispatching event for PAGEVIEW: %s", pageName));
      return;
    }

    ArtisanDebug.d("", String.format("Dispatching Event for PAGEVIEW:%s", pageName));
    final AnalyticsEvent event = new AnalyticsEvent();
    event.setTimestamp(System.currentTimeMillis());
    event.setEventType("PAGEVIEW");
    event.setPageName(pageName);
    event.setSession(this.service.getSession());
    // forceLog is true, so page views are stored even when no variants are running, as long as
    // tracking has started.
    logEvent(true, event, false);
  }

  /**
   * Logs the given event to the database, unless analytics is not tracking.
   */
  @Override
  public final boolean dispatchEvent(final AnalyticsEvent event)
  {
    // Not forced, so when no variants run, or the override flag is set, the event is dropped and
    // false is returned.
    return logEvent(false, event, false);
  }

  private boolean logEvent(final boolean forceLog, final AnalyticsEvent event, final boolean useSessions)
  {

    // Gates run in order: tracking state, then the variants rule, then handler presence; the first
    // two return false before the event is modified.
    if (AnalyticsManagerState.AR_ANALYTICS_MANAGER_STATE_NOT_TRACKING == this.state)
    {
      ArtisanDebug.d("", String.format("Event not logged in db, due to ARAnalyticsManager state  %s", this.state.toString()));
      return false;
    }
    boolean variantsRunning = this.service.getConfiguration().isVariantsEnabled() || this.service.getPlaylistManager().hasRunningVariants();
    boolean suppressStore = this.variantsOverride;
    // Example: variants enabled in the configuration with the override false gives shouldStore
    // true; with no variants enabled or running, only a forceLog caller gets past the next check.
    boolean shouldStore = variantsRunning && !suppressStore;
    if (!shouldStore && !forceLog)
    {
      // Not logging event
     ArtisanDebug.d("dispatchEventOccured", "No variants are currently running, so events are not being stored");
      return false;
    }

    // Setup the session and event level variables
    List<AnalyticsVariable> variables = event.getVariables();
    if (null == variables)
    {
      variables = new ArrayList<AnalyticsVariable>();
    }
    variables.addAll(buildSessionVariables());
    variables.addAll(this.service.getUserProfileManager().getVariables());
    event.setVariables(variables);
    // Replaces any session already on the event with the service's current session.
    event.setSession(this.service.getSession());

    // Events with no type, such as the state-change events built below, are stored as "EVENT";
    // page views already carry "PAGEVIEW".
    if (null == event.getEventType())
    {
      event.setEventType("EVENT");
    }

    boolean didAdd;
    if (null != this.analyticsHandler)
    {
      // Only the onStateChange path sets this, handing the variables to the handler before adding
      // the event with them.
      if (useSessions)
      {
        this.analyticsHandler.addVariables(event.getVariables());
        // Session variables are added with the event.
        didAdd = this.analyticsHandler.addEventWithVariables(event);
      }
      else
      {
        didAdd = this.analyticsHandler.addEvent(event);
      }

      if (didAdd)
      {
        ArtisanDebug.d("Successfully added event occured analytics event to database " + event);
        return true;
      }
      else
      {
        ArtisanDebug.e("Failed adding 'Event Occured' event to database");
        return false;
      }
    }

    // Reached only with a null handler; by now the event has already been given its variables and
    // session.
    ArtisanDebug.e("Analytics handler is null, so events wont be logged in db");

    return false;
  }

  /**
   * Starts tracking once the configuration is loaded, unless tracking has already started.
   */
  @Override
  public final void startTracking()
  {
    // Does nothing unless an analytics property is configured, configuration is loaded and the SDK
    // is not disabled.
    final ArtisanConfiguration configuration = this.service.getConfiguration();
    final ArtisanState artisanState = this.service.getState();
    if (configuration.getAnalyticsProperty() != null && artisanState.isConfigLoaded() && !artisanState.isDisabled())
    {
      final ArtisanConfigOption.AnalyticsProperty property = configuration.getAnalyticsProperty();
      boolean started;
      // Calling again while already FOREGROUND or BACKGROUND changes nothing and only logs the
      // failure message.
      if (AnalyticsManagerState.AR_ANALYTICS_MANAGER_STATE_NOT_TRACKING != this.state)
      {
        started = false;
      }
      else
      {
        reset();
        this.analyticsProperty = property;
        // When the property disables analytics, started is still true but the state stays
        // NOT_TRACKING, so later events are dropped and a later call runs this branch again.
        if (!this.analyticsProperty.isAnalyticsEnabled())
        {
          ArtisanDebug.d("Analytics Disabled");
          started = true;
        }
        else
        {
          final ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
          final List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
          // The app is in the foreground when its package owns the top activity; with no task
          // visible to it, it counts as in the background.
          final boolean inForeground = !runningTasks.isEmpty() && runningTasks.get(0).topActivity.getPackageName()
              .equalsIgnoreCase(this.context.getPackageName());
          if (inForeground)
          {
            // The state changes before the property is applied and before the session key lookup,
            // so events logged from here on pass the tracking gate.
            updateState(AnalyticsManagerState.AR_ANALYTICS_MANAGER_STATE_FOREGROUND);
            applyAnalyticsProperty();
            if (this.service.getSession() != null)
            {
              // Looks up the database key for the current session id and stores it on the session;
              // a missing key is only logged.
              final ActivityOptional<Integer> sessionKey = this.dbHandler.getSessionKey(this.service.getSession().getSessionId());
              if (sessionKey.isPresent())
              {
                this.service.getSession().setSessionDBKey(sessionKey.get());
              }
              else
              {
                ArtisanDebug.e("problem getting session ID!");
              }
            }
          }
          else
          {
            updateState(AnalyticsManagerState.AR_ANALYTICS_MANAGER_STATE_BACKGROUND);
          }
          // Location updates start in both the foreground and background cases, but not when
          // analytics is disabled.
          this.locationTracker.startUpdates();
          started = true;
        }
      }

      if (started)
      {
        ArtisanDebug.i("Analytics handler created and startAdapter called to initiate analytics");
        return;
      }
      ArtisanDebug.d("", "Failed to create analytics handler");
    }
  }

  /**
   * Stops tracking.
   *
   * @return false if analytics was not tracking, true otherwise
   */
  @Override
  public final boolean stopTracking()
  {
    // Returns false without stopping anything when tracking never started or analytics was
    // disabled.
    if (AnalyticsManagerState.AR_ANALYTICS_MANAGER_STATE_NOT_TRACKING == this.state)
    {
      return false;
    }
    // Setting the state first makes any event logged afterwards be dropped.
    updateState(AnalyticsManagerState.AR_ANALYTICS_MANAGER_STATE_NOT_TRACKING);
    this.analyticsHandler.stop();
    this.locationTracker.stopUpdates();
    return true;
  }

  /**
   * Passes useSession true, which sends the event through the handler's addVariables and
   * addEventWithVariables path.
   */
  public final void onStateChange(final AnalyticsManagerState state, final Session previousSession)
  {
    this.sendStateChangeEvent(state, previousSession, true);
  }

  /**
   * Sets the state of the analytics manager and sends a 'Foregrounded' or 'Backgrounded' event for it.
   *
   * @param state                 {@link AnalyticsManagerState}
   */
  @Override
  public final void setState(final AnalyticsManagerState state)
  {

    // No previous session is given here, so a BACKGROUND state produces an event with an empty
    // name.
    this.sendStateChangeEvent(state, null, false);
  }

  private void sendStateChangeEvent(final AnalyticsManagerState state, final Session previousSession, boolean useSession)
  {

    final AnalyticsEvent event = new AnalyticsEvent();
    // The state is updated before the event is logged, so moving to NOT_TRACKING makes logEvent
    // reject this event, and moving to FOREGROUND lets it through; the name stays empty unless a
    // branch below sets it.
    String whichEvent = "";

    // Set the state
    updateState(state);

    // either send 'Backgrounded", or send 'Foregrounded' or 'no event', depencing on the current (new) state
    if (AnalyticsManagerState.AR_ANALYTICS_MANAGER_STATE_FOREGROUND == state)
    {
      whichEvent = "Foregrounded";
    }
    else if (AnalyticsManagerState.AR_ANALYTICS_MANAGER_STATE_BACKGROUND == state && previousSession != null)
    {
      whichEvent = "Backgrounded";
      event.setSession(previousSession);
    }
    else
    {
      // Reached for NOT_TRACKING and for BACKGROUND without a previous session; the event is still
      // passed on with an empty name.
      ArtisanDebug.w("Given state: " + state + " was not one of the expected values.");
      if ((previousSession == null) && (state == AnalyticsManagerState.AR_ANALYTICS_MANAGER_STATE_BACKGROUND ))
      {
        ArtisanDebug.e("BACKGROUNDED event was supposed to be sent, but previousSession was -NULL-");
      }
    }

    event.setCategory("Android_Application");
    event.setAction("");
    event.setLabel(null);
    event.setValue(null);
    event.setTimestamp(System.currentTimeMillis());
    event.setName(whichEvent);
    // When the configuration forces logging, state-change events are stored even without running
    // variants.
    boolean forceLog = this.service.getConfiguration().isForceLogEnabled();
    boolean eventAdded = logEvent(forceLog, event, useSession);

    if (eventAdded)
    {
      ArtisanDebug.d("sendStateChangeEvent", String.format("******* Added %s event to be sent off to server later *******", whichEvent));
    }
    else
    {
      ArtisanDebug.w("sendStateChangeEvent", String.format("******* Not dispatching %s event *******", whichEvent));
    }
  }

  /**
   *
   * @return A list of {@link AnalyticsVariable}s that represent all the variations the user is currently being allocated into.
   */
  private List<AnalyticsVariable> buildVariationVariables()
  {
    // Each id becomes a separate variable, all named "variation_id", so ids {"a", "b"} give two
    // variables with the same name.
    Set<String> variationIds = this.service.getPlaylistManager().getVariationIds();
    List<AnalyticsVariable> variationVariables = new ArrayList<AnalyticsVariable>(variationIds.size());
    for (String id : variationIds)
    {
      AnalyticsVariable v = new AnalyticsVariable(
          "variation_id",
          id,
          VariableScope.EVENT,
          VariableType.STRING,
          VariableSource.ARTISAN);
      variationVariables.add(v);
    }
    return variationVariables;
  }

  /**
   * Getter for the {@link com.dorvilor.manager.ArtisanConfigOption.AnalyticsProperty} property
   */
  @Override
  public final ArtisanConfigOption.AnalyticsProperty getAnalyticsProperty()
  {

    return this.analyticsProperty;
  }

  /*
   * updateState -- this method updates the state of the analytics manager
   */

  private void updateState(final AnalyticsManagerState state)
  {
    // Used only for the debug message; a null state logs as null but is still stored.
    String stateString = null;

    if (AnalyticsManagerState.AR_ANALYTICS_MANAGER_STATE_FOREGROUND == state)
    {
      stateString = "FOREGROUND STATE";
    }
    else if (AnalyticsManagerState.AR_ANALYTICS_MANAGER_STATE_BACKGROUND == state)
    {
      stateString = "BACKGROUND STATE";
    }
    else if (AnalyticsManagerState.AR_ANALYTICS_MANAGER_STATE_NOT_TRACKING == state)
    {
      stateString = "NOT TRACKING STATE";
    }

    ArtisanDebug.d("ARAnalyticsManager", "ARAnalyticsManager State set to " + stateString);
    this.state = state;
  }

  @Override
  public final Collection<? extends AnalyticsVariable> buildSessionVariables()
  {
    // Rebuilt for every logged event, so location and session length reflect the moment of
    // logging.
    final SystemInfo sysInfo = this.service.getSystemInfo();
    ArtisanConfiguration artisanConfiguration = this.service.getConfiguration();

    // ARSessionVariable array to return that will store all the session variables
    List<AnalyticsVariable> sessionVars = new ArrayList<AnalyticsVariable>();
    sessionVars.add(new AnalyticsVariable("appVersion", artisanConfiguration.getAppVersion(), VariableScope.SESSION, VariableType.STRING, VariableSource.ARTISAN));
    sessionVars.add(new AnalyticsVariable("hardwareType", sysInfo.getHardwareType(), VariableScope.SESSION, VariableType.STRING, VariableSource.ARTISAN));
    sessionVars.add(new AnalyticsVariable("osVersion", sysInfo.getOsVersion(), VariableScope.SESSION, VariableType.STRING, VariableSource.ARTISAN));
    sessionVars.add(new AnalyticsVariable("sdkVersion", "2.0.18", VariableScope.SESSION, VariableType.STRING, VariableSource.ARTISAN));
    sessionVars.add(new AnalyticsVariable("interfaceIdiom", sysInfo.getInterfaceIdiom(), VariableScope.SESSION, VariableType.STRING, VariableSource.ARTISAN));
    sessionVars.add(new AnalyticsVariable("appBuild", sysInfo.getAppBuild(), VariableScope.SESSION, VariableType.STRING, VariableSource.ARTISAN));
    sessionVars.add(new AnalyticsVariable("osName", sysInfo.getOsName(), VariableScope.SESSION, VariableType.STRING, VariableSource.ARTISAN));
    sessionVars.add(new AnalyticsVariable("language", sysInfo.getLanguage(), VariableScope.SESSION, VariableType.STRING, VariableSource.ARTISAN));

    // The first-session flag is added only when true; otherwise it is omitted rather than sent as
    // "0".
    if (sysInfo.isFirstSession())
    {
      sessionVars.add(new AnalyticsVariable("isFirstSession", "1", VariableScope.SESSION, VariableType.STRING, VariableSource.ARTISAN));
    }

    // LOCATION
    List<AnalyticsVariable> locationSessionVars = new ArrayList<AnalyticsVariable>();
    ArtisanLocation location = this.locationTracker.getLocation();
    if (location != null)
    {
      locationSessionVars.add(new AnalyticsVariable("geo-coordinate", location.getGeocoordinate(), VariableScope.SESSION, VariableType.GEOLOCATION, VariableSource.ARTISAN));
      locationSessionVars.add(new AnalyticsVariable("geo-countryCode", location.getCountry(), VariableScope.SESSION, VariableType.STRING, VariableSource.ARTISAN));
      locationSessionVars.add(new AnalyticsVariable("geo-locality", location.getLocality(), VariableScope.SESSION, VariableType.STRING, VariableSource.ARTISAN));
      locationSessionVars.add(new AnalyticsVariable("geo-administrativeArea", location.getAdministrativeArea(), VariableScope.SESSION, VariableType.STRING, VariableSource.ARTISAN));
    }
    sessionVars.addAll(locationSessionVars);

    // Variation ID table
    List<AnalyticsVariable> variationVars = buildVariationVariables();
    sessionVars.addAll(variationVars);

    if (null != this.service.getSession())
    {
      // Milliseconds since the session was created, in seconds: a session created 12,345 ms ago
      // gives 12.345, formatted as "12.345"; Locale.US keeps the decimal point regardless of
      // device locale.
      double sessionLength = (System.currentTimeMillis() - this.service.getSession().getCreatedDate()) / 1000.0;
      sessionVars.add(
          new AnalyticsVariable
              (
                  "sessionLength",
                  String.format(Locale.US, "%.3f", sessionLength),
                  VariableScope.EVENT,
                  VariableType.FLOAT,
                  VariableSource.ARTISAN
              )
      );
    }
    return sessionVars;
  }

  @Override
  public final LocationTracker getLocationTracker()
  {
    return this.locationTracker;
  }

  public final void applyAnalyticsProperty()
  {
    // Needs startTracking to have set the property; it is called there right after switching to
    // FOREGROUND.
    this.analyticsHandler.start(this.analyticsProperty);
  }
}
