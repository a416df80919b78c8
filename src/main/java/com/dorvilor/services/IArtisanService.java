/*
 * Declares the contract of the central service that ArtisanService implements: subclass
 * registration hooks, getters for the shared managers, thread pool, request queue, configuration
 * and state, session access, and client and canvas-receiver registration.
 */
package com.dorvilor.services;

import android.app.Activity;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.dorvilor.analytics.AnalyticsManager;
import com.dorvilor.analytics.UserProfileManager;
import com.dorvilor.changes.ChangeManager;
import com.dorvilor.config.ArtisanConfiguration;
import com.dorvilor.files.FileManager;
import com.dorvilor.incodeapi.ArtisanExperimentManager;
import com.dorvilor.manager.ArtisanManager;
import com.dorvilor.network.ArtisanAPI;
import com.dorvilor.network.MessageManagerBase;
import com.dorvilor.optional.ActivityOptional;
import com.dorvilor.playlistmanagement.PlaylistManager;
import com.dorvilor.state.ArtisanState;
import com.dorvilor.trackevent.Session;
import com.dorvilor.utils.SystemInfo;
import com.dorvilor.viewmanagement.CanvasManager;

import java.util.concurrent.ExecutorService;

public interface IArtisanService {

    void registerInCodeExperiments();

    void registerPowerhooks();

    AnalyticsManager getAnalyticsManager();

    ExecutorService getExecutorService();

    RequestQueue getRequestQueue();

    CanvasManager getCanvasManager();

    FileManager getFileManager();

    /**
     * Client registration drives the implementation's foreground and background decisions, so
     * calls must be paired with unregisterClient.
     */
    void registerClient(Activity activity);

    void unregisterClient(Activity activity);

    Context getContext();

    ArtisanExperimentManager getExperimentManager();

    PlaylistManager getPlaylistManager();

    /**
     * Declared as MessageManagerBase, while ArtisanService narrows the return type to
     * ArtisanMessageManager.
     */
    MessageManagerBase getMessageManager();

    ArtisanManager getArtisanManager();

    UserProfileManager getUserProfileManager();

    ArtisanConfiguration getConfiguration();

    ArtisanState getState();

    Session getSession();

    /**
     * ArtisanService rejects a null session with an ArtisanException.
     */
    void setSession(Session session);

    ArtisanAPI getArtisanAPI();

    ActivityOptional<Activity> getLastConnectedClient();

    ChangeManager getChangeManager();

    SystemInfo getSystemInfo();

    void registerCanvasManagerReceiver();

    void unregisterCanvasManagerReceiver();

    /**
     * ArtisanService calls this during creation, before its ArtisanManager is started.
     */
    void registerUserProfileVariables();
}
