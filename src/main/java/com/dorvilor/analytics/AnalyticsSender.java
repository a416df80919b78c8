/*
 * Wraps an event in local broadcast intents whose action and message type are the same string, so
 * only receivers in this process see them.
 */
package com.dorvilor.analytics;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * <p>
 * Broadcasts analytics events locally: "EventOccurred" to the analytics manager and, when asked,
 * "EventActuated" to the editor connection
 * </p>
 *
 */
public class AnalyticsSender
{
  private final Context context;

  public AnalyticsSender(final Context context)
  {
    this.context = context;
  }

  public void send(final AnalyticsEvent event, final boolean needEventActuated)
  {
    // Always sent, and sent before EventActuated, so the analytics receiver gets every event
    // whether or not the editor copy follows.
    broadcast("EventOccurred", event);
    if (needEventActuated)
    {
      broadcast("EventActuated", event);
    }
  }

  private void broadcast(final String action, final AnalyticsEvent event)
  {
    final Intent intent = new Intent(action);
    intent.putExtra("data", event);
    intent.putExtra("broadcast_msg_type", action);
    LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
  }
}
