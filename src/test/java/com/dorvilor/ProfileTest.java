/*
 * Checks the user profile. Built-in and registered variables are saved to profile.json, sent with
 * events and read back by a new service. Unregistered names, type mismatches and names left empty
 * after cleaning are refused, and clearing keeps the names. profile() flattens the variables into
 * a name-to-value map.
 */
package com.dorvilor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvilor.analytics.AnalyticsVariable;
import com.dorvilor.incodeapi.ArtisanLocationValue;
import com.dorvilor.incodeapi.ArtisanProfileManager;
import com.dorvilor.incodeapi.ArtisanTrackingManager;
import com.example.artisandemo.DemoArtisanService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ProfileTest extends SdkTestCase {

    private Map<String, String> profile() {
        Map<String, String> values = new HashMap<>();
        for (AnalyticsVariable variable : service.getUserProfileManager().getVariables()) values.put(variable.getName(), variable.getValue());
        return values;
    }

    @Test
    public void profileVariablesAreSavedSentWithEventsAndReadBack() throws Exception {
        startServer(ALWAYS_ON, PLAYLIST);
        startApp();
        ArtisanProfileManager.setSharedUserId("u-42");
        ArtisanProfileManager.setUserAge(37);
        ArtisanProfileManager.setGender(ArtisanProfileManager.Gender.Female);
        ArtisanProfileManager.registerString("favourite colour", "teal");
        ArtisanProfileManager.registerNumber("visits", 5);
        // 83000 ms after the epoch is 00:01:23 UTC, hence the expected signup text with a +00:00
        // offset.
        ArtisanProfileManager.registerDateTime("signup", new Date(83000));
        ArtisanProfileManager.registerLocation("home", new ArtisanLocationValue(48.85, 2.35));
        Map<String, String> expected = new HashMap<>();
        expected.put("sharedUserId", "u-42");
        expected.put("age", "37");
        // address is never set, yet it appears with a null value; spaces are removed from names,
        // so favourite colour is stored as favouritecolour.
        expected.put("address", null);
        expected.put("gender", "female");
        expected.put("favouritecolour", "teal");
        expected.put("visits", "5");
        // A location is stored as latitude and longitude joined by a comma.
        expected.put("home", "48.85,2.35");
        expected.put("signup", "1970-01-01T00:01:23+00:00");
        assertEquals(expected, profile());
        assertTrue(new File(service.getFileManager().getHomeDirectory(), "profile.json").isFile());

        ArtisanTrackingManager.trackEvent("Opened");
        settle();
        JSONObject opened = stored("Opened");
        assertEquals("teal", variable(opened, "favouritecolour"));
        assertEquals("48.85,2.35", variable(opened, "home"));

        // The recreated service returns the same map.
        serviceController.destroy();
        serviceController = Robolectric.buildService(DemoArtisanService.class).create();
        service = serviceController.get();
        assertEquals(expected, profile());
    }

    @Test
    public void onlyRegisteredNamesOfTheSameTypeChangeAndClearingKeepsTheNames() throws Exception {
        startServer(ALWAYS_ON, PLAYLIST);
        startApp();
        ArtisanProfileManager.registerString("colour", "teal");
        ArtisanProfileManager.setStringValue("colour", "green");
        assertEquals("green", profile().get("colour"));
        // A number written to a string variable and a value for a name never registered both
        // change nothing.
        ArtisanProfileManager.setNumberValue("colour", 3);
        ArtisanProfileManager.setStringValue("never registered", "x");
        // !!! cleans to an empty name, which is refused.
        ArtisanProfileManager.registerString("!!!", "x");
        assertEquals("green", profile().get("colour"));
        assertFalse(profile().containsKey("neverregistered"));
        assertFalse(profile().containsKey(""));

        ArtisanProfileManager.clearProfile();
        assertTrue(profile().containsKey("colour"));
        assertNull(profile().get("colour"));
        // Five entries remain after clearing: sharedUserId, age, address and gender, plus colour.
        assertEquals(5, profile().size());
    }
}
