/*
 * Builds custom analytics events for in-code experiments and hands them straight to an
 * AnalyticsSender, without going through any tracking-state check. trackExperimentView marks an
 * experiment as seen by the user and delegates to dispatchExperimentEvent. That method fills in
 * the event and sends it only when the service's application context has been set.
 */
package com.dorvilor.analytics;

import com.dorvilor.services.ArtisanService;

import java.util.ArrayList;
import java.util.List;

public final class AnalyticsExperiments
{
  public static void trackExperimentView(final String inCodeExperimentName, AnalyticsEvent.ExperimentInfo experimentInfo)
  {
    List<AnalyticsVariable> eventVariables = new ArrayList<AnalyticsVariable>();
    eventVariables.add(new AnalyticsVariable("inCodeExperimentName", inCodeExperimentName, VariableScope.EVENT, VariableType.STRING, VariableSource.ARTISAN));
    eventVariables.add(new AnalyticsVariable("userViewedExperiment", "1", VariableScope.EVENT, VariableType.STRING, VariableSource.ARTISAN));
    // With an experiment named "Checkout", the event name becomes "Checkout Viewed by User".
    String eventName = String.format("%s Viewed by User", inCodeExperimentName);
    dispatchExperimentEvent(eventName, null, eventVariables, experimentInfo, inCodeExperimentName);
  }

  public static void dispatchExperimentEvent(
      final String eventName,
      final String eventAction,
      final List<AnalyticsVariable> eventVariables,
      final AnalyticsEvent.ExperimentInfo experimentInfo,
      final String inCodeExperimentName)
  {
    AnalyticsEvent analyticsEvent = new AnalyticsEvent();
    analyticsEvent.setCategory("Custom");
    analyticsEvent.setName(eventName);
    analyticsEvent.setAction(eventAction);
    analyticsEvent.setLabel(null);
    analyticsEvent.setValue(null);
    analyticsEvent.setVariables(eventVariables);
    analyticsEvent.setTimestamp(System.currentTimeMillis());
    analyticsEvent.setExperimentInfo(experimentInfo);
    analyticsEvent.setExperimentId(inCodeExperimentName);
    // Without an application context there is nothing to build the sender from, so the event is
    // dropped with no log entry.
    if (null != ArtisanService.APP_CONTEXT)
    {
      AnalyticsSender sender = new AnalyticsSender(ArtisanService.APP_CONTEXT);
      sender.send(analyticsEvent, false);
    }
  }
}
