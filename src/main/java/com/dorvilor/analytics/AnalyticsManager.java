/*
 * Base class for the analytics broadcast receiver. It turns "ActivityScreenAppeared" into a page
 * view and "EventOccurred" into a dispatched event, both read from the "data" extra that
 * AnalyticsSender writes. Subclasses supply tracking, state and session variables. This class
 * keeps the AnalyticsHandler and the database handler and wires one into the other at
 * construction.
 */
package com.dorvilor.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvilor.db.AnalyticsDbHandler;
import com.dorvilor.db.AnalyticsHelper;
import com.dorvilor.manager.ArtisanConfigOption;
import com.dorvilor.services.IArtisanService;
import com.dorvilor.services.LocationTracker;

import java.util.Collection;

/**
 * <p>
 * Receives the "ActivityScreenAppeared" and "EventOccurred" broadcasts and has the subclass log
 * them through the {@link AnalyticsHandler}
 * </p>
 *
 */
public abstract class AnalyticsManager extends BroadcastReceiver
{
  /**
   * Not set by this constructor, so it stays null unless a subclass assigns it.
   */
  protected IArtisanService service;
  protected AnalyticsHandler analyticsHandler;
  protected AnalyticsDbHandler dbHandler;

  public AnalyticsManager(final AnalyticsHandler analyticsHandler, final AnalyticsHelper analyticsHelper, final AnalyticsDbHandler dbHandler)
  {
    this.analyticsHandler = analyticsHandler;
    this.dbHandler = dbHandler;
    // Done here so the handler has its store before it is started. A handler never passed to a
    // manager has none.
    analyticsHandler.setDbHandler(dbHandler);
  }

  public abstract void trackPageView(String pageName);

  public abstract boolean dispatchEvent(AnalyticsEvent event);

  public abstract void startTracking();

  public abstract boolean stopTracking();

  public abstract void setState(AnalyticsManagerState state);

  public abstract ArtisanConfigOption.AnalyticsProperty getAnalyticsProperty();

  public abstract Collection<? extends AnalyticsVariable> buildSessionVariables();

  public abstract LocationTracker getLocationTracker();

  public void start()
  {
    startTracking();
  }

  /**
   * Stops the handler, so that nothing is stored until tracking starts again.
   */
  public void reset()
  {
    this.analyticsHandler.stop();
  }

  /**
   * Sends 'Foregrounded' when the app comes back while tracking.
   */
  public void appEnteredForeground()
  {
    // After reset the handler is stopped, so a return to the foreground does nothing until
    // tracking starts again.
    if (this.analyticsHandler.isStarted())
    {
      setState(AnalyticsManagerState.AR_ANALYTICS_MANAGER_STATE_FOREGROUND);
    }
  }

  /**
   * @return the handler that holds the stored events until they are flushed
   */
  public AnalyticsHandler getEventQueue()
  {
    return this.analyticsHandler;
  }

  public AnalyticsDbHandler getDbHandler()
  {
    return this.dbHandler;
  }

  @Override
  public void onReceive(final Context context, final Intent intent)
  {
    if ("ActivityScreenAppeared".equals(intent.getAction()))
    {
      trackPageView(intent.getStringExtra("data"));
    }
    else if ("EventOccurred".equals(intent.getAction()))
    {
      // Other actions are ignored. A missing extra passes null to dispatchEvent.
      dispatchEvent((AnalyticsEvent) intent.getSerializableExtra("data"));
    }
  }
}
