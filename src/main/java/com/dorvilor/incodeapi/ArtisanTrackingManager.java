package com.dorvilor.incodeapi;

import com.dorvilor.analytics.AnalyticsEvent;
import com.dorvilor.analytics.AnalyticsSender;
import com.dorvilor.analytics.AnalyticsVariable;
import com.dorvilor.analytics.VariableScope;
import com.dorvilor.analytics.VariableSource;
import com.dorvilor.analytics.VariableType;
import com.dorvilor.services.ArtisanService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is used to send tracking events to Artisan.
 *
 * To use, simply call the class method trackEvent with your event name.
 *
 */
public class ArtisanTrackingManager {

    /**
     * Send a simple event with the specified name.
     * @param eventName (String) The name of the event to send.
     */
    public static void trackEvent(String eventName) {
        // An empty map yields an event with no variables.
        trackEvent(eventName, new HashMap<String, String>());
    }

    /**
     * Send a complex event with the specified name and variables.
     * @param eventName (String) The name of the event to send.
     * @param params (Map(String, String)) A map of variable name/variable value pairs to include.
     */
    public static void trackEvent(String eventName, Map<String, String>params) {

        // Events are grouped as "Custom" and use the name as their label.
        AnalyticsEvent ev = new AnalyticsEvent();
        ev.setCategory("Custom");

        ev.setName(eventName);
        ev.setLabel(eventName);
        ev.setAction(null);

        ev.setPageName(null);

        ev.setTimestamp(System.currentTimeMillis());

        List<AnalyticsVariable> vars = new ArrayList<AnalyticsVariable>();
        // params must not be null. Each entry becomes an event-scoped STRING variable; a null
        // value is passed through as is.
        Iterator<String> keys = params.keySet().iterator();
        while (keys.hasNext()) {
            String name = keys.next();
            AnalyticsVariable var = new AnalyticsVariable(name, params.get(name), VariableScope.EVENT, VariableType.STRING, VariableSource.CUSTOM);
            vars.add(var);
        }

        ev.setVariables(vars);

        // Without an application context the event is dropped silently, with no queueing.
        if ( ArtisanService.APP_CONTEXT != null ) {
            AnalyticsSender sender = new AnalyticsSender( ArtisanService.APP_CONTEXT );
            sender.send( ev, true );
        }

    }
}
