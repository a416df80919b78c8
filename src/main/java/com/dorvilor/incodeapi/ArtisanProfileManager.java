/*
 * Turns typed user-profile values into strings and passes them, with a type and source tag, to the
 * user profile manager held by the service. The register calls go through registerVariable and the
 * set calls through setVariable. The name-taking methods first strip the name down to allowed
 * characters. Numbers become text through toString, dates become UTC timestamps, locations become
 * "lat,long" text, and a null value stays null. Callers reach one shared instance through static
 * methods, so setArtisanService has to run before any of them.
 */
package com.dorvilor.incodeapi;

import com.dorvilor.analytics.VariableSource;
import com.dorvilor.analytics.VariableType;
import com.dorvilor.services.IArtisanService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ArtisanProfileManager {

    /**
     * Must be set through setArtisanService before any register, set or clear call, since each one
     * dereferences it.
     */
    private IArtisanService service;


    /**
     * The JVM initializes this holder on the first getInstance call, so the single instance is
     * built lazily and class initialization makes that step thread-safe.
     */
    private static class ArtisanProfileManagerInstanceHolder {
        private static final ArtisanProfileManager INSTANCE = new ArtisanProfileManager();
    }


    private ArtisanProfileManager() {
    }



    public static ArtisanProfileManager getInstance() {
        return ArtisanProfileManagerInstanceHolder.INSTANCE;
    }

    /**
     * Replaces the service for every later call; no null check is made, and a null service makes
     * the next profile call fail.
     */
    public void setArtisanService(IArtisanService service) {
        this.service = service;
    }

    /**
     * The fixed names used here and by the other setUser and setGender methods skip
     * stripSpecialCharacters; only caller-supplied names are filtered.
     */
    public static void setSharedUserId(String value) {
        getInstance().registerUserVariable("sharedUserId", value, VariableType.STRING, VariableSource.CUSTOM);
    }

    /**
     * All register paths meet here, so the value is already a string or null and the name is
     * already filtered.
     */
    private void registerUserVariable(String name, String value,
                                       VariableType type, VariableSource source) {
        service.getUserProfileManager().registerVariable(name, value, type, source);
    }

    /**
     * toString returns the lowercase value that is stored in the profile, not the constant name.
     */
    public enum Gender {
        Male("male"),
        Female("female"),
        NA("NA");

        private String string;

        Gender(String string) {
            this.string = string;
        }

        @Override
        public String toString() {
            return string;
        }
    }

    public static void setUserAge(Integer age) {
        // age must not be null, because toString is called on it; it is stored with the FLOAT
        // type.
        getInstance().registerUserVariable("age", age.toString(), VariableType.FLOAT, VariableSource.CUSTOM);
    }

    public static void setUserAddress(String value) {
        getInstance().registerUserVariable("address", value, VariableType.STRING, VariableSource.CUSTOM);
    }

    public static void setGender(Gender gender) {
        // gender must not be null; the stored text is the enum's lowercase value, such as
        // "female", or "NA".
        getInstance().registerUserVariable("gender", gender.toString(), VariableType.STRING, VariableSource.CUSTOM);
    }

    public static void registerString(String name) {
        // The single-argument register methods pass a null value, which is forwarded as is.
        getInstance()._registerString(name, null);
    }

    public static void registerNumber(String name) {
        getInstance()._registerNumber(name, null);
    }

    public static void registerDateTime(String name) {
        getInstance()._registerDateTime(name, null);
    }

    public static void registerLocation(String name) {
        getInstance()._registerLocation(name, null);
    }

    public static void registerString(String name, String value) {
        getInstance()._registerString(name, value);
    }

    /**
     * Only the name is filtered; the value is forwarded unchanged, so "first name!" with "Ann"
     * registers as "firstname" = "Ann".
     */
    private void _registerString(String name, String value) {
        name = stripSpecialCharacters(name);
        registerUserVariable(name, value, VariableType.STRING, VariableSource.CUSTOM);
    }

    public static void registerNumber(String name, Number value) {
        getInstance()._registerNumber(name, value);
    }

    private void _registerNumber(String name, Number value) {
        name = stripSpecialCharacters(name);
        // Any Number subtype becomes its own toString form, so Integer 42 gives "42" and Double
        // 3.5 gives "3.5", and both are tagged FLOAT.
        String valueString = value == null ? null : value.toString();
        registerUserVariable(name, valueString, VariableType.FLOAT, VariableSource.CUSTOM);
    }

    public static void registerDateTime(String name, Date value) {
        getInstance()._registerDateTime(name, value);
    }

    private void _registerDateTime(String name, Date value) {
        name = stripSpecialCharacters(name);
        registerUserVariable(name, dateToString(value), VariableType.DATETIME, VariableSource.CUSTOM);
    }

    public static void registerLocation(String name, ArtisanLocationValue value) {
        getInstance()._registerLocation(name, value);
    }

    /**
     * The location becomes one string before it is forwarded, e.g. latitude 51.5 and longitude
     * -0.12 give "51.5,-0.12".
     */
    private void _registerLocation(String name, ArtisanLocationValue value) {
        name = stripSpecialCharacters(name);
        String valueString = createLocationString(value);
        registerUserVariable(name, valueString, VariableType.GEOLOCATION, VariableSource.CUSTOM);
    }

    public static void setStringValue(String key, String value) {
        getInstance()._setStringValue(key, value);
    }

    /**
     * Mirrors _registerString but reaches setVariable instead of registerVariable; the name
     * filtering and value conversion are the same.
     */
    private void _setStringValue(String key, String value) {
        key = stripSpecialCharacters(key);
        setUserVariable(key, value, VariableType.STRING, VariableSource.CUSTOM);
    }

    /**
     * Counterpart of registerUserVariable for the set calls, and it needs the same service
     * precondition.
     */
    private void setUserVariable(String variableName, String variableValue, VariableType variableType, VariableSource variableSource) {
        service.getUserProfileManager().setVariable(variableName, variableValue, variableType, variableSource);
    }

    public static void setNumberValue(String key, Number value) {
        getInstance()._setNumberValue(key, value);
    }

    private void _setNumberValue(String key, Number value) {
        key = stripSpecialCharacters(key);
        String valueString = value == null ? null : value.toString();
        setUserVariable(key, valueString, VariableType.FLOAT, VariableSource.CUSTOM);
    }

    public static void setDateTimeValue(String key, Date value) {
        getInstance()._setDateTimeValue(key, value);
    }

    private void _setDateTimeValue(String key, Date value) {
        key = stripSpecialCharacters(key);
        setUserVariable(key, dateToString(value), VariableType.DATETIME, VariableSource.CUSTOM);
    }

    public static void setLocationValue(String key, ArtisanLocationValue value) {
        getInstance()._setLocationValue(key, value);
    }

    private void _setLocationValue(String key, ArtisanLocationValue value) {
        key = stripSpecialCharacters(key);
        String valueString = createLocationString(value);
        setUserVariable(key, valueString, VariableType.GEOLOCATION, VariableSource.CUSTOM);
    }

    public static void clearProfile() {
        getInstance().clearAllUserVariables();
    }

    /**
     * Nothing is removed in this class; clearing rests entirely on the profile manager's
     * refreshVariables.
     */
    private void clearAllUserVariables() {
        service.getUserProfileManager().refreshVariables();
    }

    /**
     * Produces "latitude,longitude" with no spaces, or null for a null value.
     */
    protected String createLocationString(ArtisanLocationValue value) {
        if (value == null) {
            return null;
        }

        return value.getLatitude() + "," + value.getLongitude();
    }


    /**
     * Keeps only characters found in allowedChars and drops the rest, e.g. "my key!" becomes
     * "mykey". A name made only of other characters becomes an empty string.
     */
    protected String stripSpecialCharacters(String name) {
        if (name == null) {
            return null;
        }

        StringBuffer sb = new StringBuffer(name.length());
        String allowedChars = "_-abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ01123456789";
        for (char c : name.toCharArray()) {
            if (allowedChars.indexOf(c) >= 0) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Null dates pass through as null, so unset values stay unset.
     */
    protected String dateToString(Date date) {
        if (date == null) {
            return null;
        }

        // With the zone text replaced below, the result ends in an offset right after the seconds,
        // e.g. "...T08:30:00+00:00".
        String pattern = "yyyy-MM-dd'T'HH:mm:ssz";
        // Locale.US keeps the digits and separators ASCII whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
        // Formats in UTC whatever the device zone is.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        // A new formatter is built on each call because SimpleDateFormat keeps mutable state, and
        // sharing one across threads can corrupt its output.
        String utc = sdf.format(date);

        // The zone text that z produces, "UTC" or "GMT+00:00" depending on the platform, becomes
        // a numeric offset.
        return utc.replaceAll("GMT\\+00:00|UTC", "+00:00");

    }

}
