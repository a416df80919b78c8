/*
 * Reports device and app facts from Build, the resources and the package manager, and tracks
 * whether this install is still in its first session. That flag is read once from private
 * preferences when the object is built, and cancel ends it for good by updating memory and
 * preferences together.
 */
package com.dorvilor.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.dorvilor.services.IArtisanService;

import java.util.Locale;

/**
 * The device and app facts sent with every session. The first session lasts until the app first
 * goes to the background, which {@link #cancel()} records.
 */
public class SystemInfo {

    private static final String PREFERENCES = "artisan_system_info";
    private static final String FIRST_SESSION_DONE = "first_session_done";

    private final Context context;
    /**
     * Volatile, so a value written by cancel is visible to isFirstSession on any thread.
     */
    private volatile boolean firstSession;

    public SystemInfo(IArtisanService service) {
        this.context = service.getContext();
        // An install with no stored flag starts true; once cancel has saved the flag, every later
        // instance starts false.
        this.firstSession = !preferences().getBoolean(FIRST_SESSION_DONE, false);
    }

    public String getHardwareType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getOsName() {
        return "Android";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @return "tablet" on large and extra-large screens, "phone" otherwise
     */
    public String getInterfaceIdiom() {
        // Masking keeps only the size bits; large and extra-large both compare at or above
        // SCREENLAYOUT_SIZE_LARGE, so both give tablet.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone";
    }

    public String getAppBuild() {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // A failed package lookup gives null, not an exception.
            return null;
        }
    }

    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public boolean isFirstSession() {
        return firstSession;
    }

    /**
     * Ends the first session, for good.
     */
    public void cancel() {
        firstSession = false;
        // apply writes asynchronously, but the field above changes first, so this object reports
        // false at once.
        preferences().edit().putBoolean(FIRST_SESSION_DONE, true).apply();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
