/*
 * Gates event storage on a started flag and batches stored events into one POST. Events reach the
 * database only between start and stop. addVariables collects variables that the next
 * addEventWithVariables merges in. flush reads every stored row and sends them as a JSON array
 * through the service's Volley queue. On success it deletes just those row ids, so events stored
 * meanwhile and events from failed posts wait for the next flush. setDbHandler must be called
 * before any add or flush.
 */
package com.dorvilor.analytics;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorvilor.db.AnalyticsDbHandler;
import com.dorvilor.manager.ArtisanConfigOption;
import com.dorvilor.network.ArtisanAPI;
import com.dorvilor.services.IArtisanService;
import com.dorvilor.utils.ArtisanDebug;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Stores analytics events while started, and flushes the stored events to the server
 * </p>
 *
 */
public class AnalyticsHandler
{
  private final IArtisanService service;
  private AnalyticsDbHandler dbHandler;
  private volatile boolean started;
  private final List<AnalyticsVariable> pendingVariables = new ArrayList<AnalyticsVariable>();

  public AnalyticsHandler(final IArtisanService service)
  {
    this.service = service;
  }

  public void setDbHandler(final AnalyticsDbHandler dbHandler)
  {
    this.dbHandler = dbHandler;
  }

  public void start(final ArtisanConfigOption.AnalyticsProperty property)
  {
    this.started = true;
  }

  public void stop()
  {
    this.started = false;
  }

  public boolean isStarted()
  {
    return this.started;
  }

  /**
   * @return true when the event was stored
   */
  public boolean addEvent(final AnalyticsEvent event)
  {
    // Short-circuits, so while stopped the database is never touched and false is returned.
    return this.started && this.dbHandler.insertEvent(event) != -1;
  }

  /**
   * Keeps variables to be stored with the next {@link #addEventWithVariables} event.
   */
  public synchronized void addVariables(final List<AnalyticsVariable> variables)
  {
    this.pendingVariables.addAll(variables);
  }

  /**
   * Stores the event with the variables given to {@link #addVariables} that it does not hold yet.
   */
  public synchronized boolean addEventWithVariables(final AnalyticsEvent event)
  {
    final List<AnalyticsVariable> variables = new ArrayList<AnalyticsVariable>();
    if (event.getVariables() != null)
    {
      variables.addAll(event.getVariables());
    }
    for (final AnalyticsVariable variable : this.pendingVariables)
    {
      // Relies on AnalyticsVariable's equals to skip a pending variable the event already holds.
      // The pending list is cleared below even when storing fails.
      if (!variables.contains(variable))
      {
        variables.add(variable);
      }
    }
    this.pendingVariables.clear();
    event.setVariables(variables);
    return addEvent(event);
  }

  /**
   * Posts the stored events to the server as one JSON array, and deletes them once it took them.
   */
  public void flush()
  {
    final ArtisanAPI api = this.service.getArtisanAPI();
    final Map<Long, String> events = this.dbHandler.getEvents();
    // Nothing is sent when the store is empty or the API forbids sending; the rows then wait for a
    // later flush.
    if (events.isEmpty() || !api.isSendingAllowed())
    {
      return;
    }
    // Ids are copied now so the success callback deletes only the rows that went into this body.
    // For example, rows 4 and 5 are deleted even if row 6 was stored before the reply came back.
    final List<Long> ids = new ArrayList<Long>(events.keySet());
    // Each stored value is already JSON text, so joining with commas makes a valid array; two rows
    // give "[{...},{...}]".
    final String body = "[" + TextUtils.join(",", events.values()) + "]";
    final StringRequest request = new StringRequest(Request.Method.POST, api.getEventsUrl(), new Response.Listener<String>()
    {
      @Override
      public void onResponse(final String response)
      {
        dbHandler.deleteEvents(ids);
        ArtisanDebug.d(String.format("%d analytics events sent", ids.size()));
      }
    }, new Response.ErrorListener()
    {
      @Override
      public void onErrorResponse(final VolleyError error)
      {
        ArtisanDebug.e("Sending analytics events failed, they stay stored: " + error);
      }
    })
    {
      @Override
      public String getBodyContentType()
      {
        return "application/json; charset=utf-8";
      }

      @Override
      public byte[] getBody() throws AuthFailureError
      {
        return body.getBytes(Charset.forName("UTF-8"));
      }
    };
    this.service.getRequestQueue().add(request);
  }
}
