/*
 * Runs as an Android service that builds and owns the SDK's managers, wires them to local
 * broadcasts and the event bus, and tracks connected activities to decide when the host app is in
 * the foreground or background. Activities report themselves through connection and disconnection
 * events handled by the inner EventHandler. The first connection stops both timers and resumes
 * downloads and analytics. The last disconnection starts a 1.5 second background timer and a 40
 * minute shutdown timer, whose expiry suspends network, analytics and playlist work or stops the
 * service. Static helpers resolve the concrete subclass from the artisan_service_name string
 * resource.
 */
package com.dorvilor.services;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dorvilor.analytics.AnalyticsHandler;
import com.dorvilor.analytics.AnalyticsManager;
import com.dorvilor.analytics.AnalyticsManagerState;
import com.dorvilor.analytics.ArtisanAnalyticsManager;
import com.dorvilor.analytics.UserProfileManager;
import com.dorvilor.changes.ArtisanChangeManager;
import com.dorvilor.changes.ChangeManager;
import com.dorvilor.config.ArtisanConfiguration;
import com.dorvilor.config.ConfigDownloader;
import com.dorvilor.db.AnalyticsHelper;
import com.dorvilor.events.EventSender;
import com.dorvilor.exceptions.ArtisanException;
import com.dorvilor.files.ArtisanFileManager;
import com.dorvilor.files.FileManager;
import com.dorvilor.incodeapi.ArtisanExperimentManager;
import com.dorvilor.incodeapi.ArtisanProfileManager;
import com.dorvilor.manager.ArtisanManager;
import com.dorvilor.network.ArtisanAPI;
import com.dorvilor.network.ArtisanMessageManager;
import com.dorvilor.notifications.NotificationHelper;
import com.dorvilor.optional.ActivityOptional;
import com.dorvilor.otto.EventBus;
import com.dorvilor.otto.event.ArtisanClientConnectionEvent;
import com.dorvilor.otto.event.ArtisanClientDisconnectionEvent;
import com.dorvilor.otto.event.ArtisanServiceDestroyedEvent;
import com.dorvilor.otto.event.ArtisanServiceInitializedEvent;
import com.dorvilor.otto.event.ArtisanStartEditModeEvent;
import com.dorvilor.otto.event.ArtisanStopEditModeEvent;
import com.dorvilor.playlistmanagement.ArtisanPlaylistManager;
import com.dorvilor.playlistmanagement.PlaylistManager;
import com.dorvilor.socket.SocketDisconnector;
import com.dorvilor.state.ArtisanState;
import com.dorvilor.trackevent.Session;
import com.dorvilor.utils.ArtisanDebug;
import com.dorvilor.utils.ForegroundTask;
import com.dorvilor.utils.SystemInfo;
import com.dorvilor.viewmanagement.ArtisanCanvasManager;
import com.dorvilor.viewmanagement.CanvasManager;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Provides access to all of Artisan's system services.
 * Applications provide a subclass of this object, named by the
 * "artisan_service_name" string resource.
 */
public abstract class ArtisanService extends Service implements IArtisanService {

    /**
     * Log tag shared by the lifecycle messages of the service and its event handler.
     */
    public static final String LIFECYCLE_TAG = "ArtisanService::Lifecycle";

    /**
     * Shutdown delay: 40 minutes after the last client disconnects, the service stops itself
     * unless a client connects first and stops the timer.
     */
    private static final TimeUnit SHUTDOWN_TIME_UNIT = TimeUnit.MINUTES;
    private static final long SHUTDOWN_TIME_AMOUNT = 40L;

    /**
     * Background delay: 1500 ms after the last client disconnects, the app is treated as
     * backgrounded, so one activity can hand over to the next without a background transition.
     */
    private static final TimeUnit BACKGROUND_TIME_UNIT = TimeUnit.MILLISECONDS;
    private static final long BACKGROUND_TIME_AMOUNT = 1500L;

    /**
     * Set to the application context in onCreate so that code without a service reference can
     * reach a context.
     */
    public static Context APP_CONTEXT;

    /**
     * Elapsed-realtime timestamp of the last moment the connected-client count fell to zero, read
     * by hasDebounceElapsed; it stays zero until the first such disconnect.
     */
    private long lastForegroundTime = 0;
    /**
     * Separate subscriber for timer, client and edit-mode events, registered on the bus next to
     * the service itself.
     */
    private EventHandler eventHandler = new EventHandler();

    /**
     * Both timers are built in onCreate, started when the last client leaves and stopped when the
     * first client arrives.
     */
    private EventTimer<ServiceShutdownEvent> shutdownTimer;
    private EventTimer<ServiceBackgroundEvent> backgroundTimer;

    /**
     * Null until setSession is first called; it can never be set back to null, and the background
     * handler reads it to log the background state change.
     */
    private Session session;

    /**
     * Activities in the order they connected; the size drives foreground and background
     * transitions, and the last element is returned by getLastConnectedClient.
     */
    private ArrayList<Activity> connectedClients = new ArrayList<Activity>();

    /**
     * Every manager is null until onCreate builds it, so none of them may be used before the
     * service is created.
     */
    private ArtisanMessageManager messageManager = null;
    private ArtisanAnalyticsManager analyticsManager = null;
    private UserProfileManager userProfileManager = null;
    private ArtisanPlaylistManager playlistManager = null;
    private ArtisanExperimentManager experimentManager = null;
    private ArtisanConfiguration configuration = null;
    private ArtisanState state;
    private ArtisanManager artisanManager = null;
    private ArtisanFileManager fileManager = null;
    private ArtisanCanvasManager canvasManager = null;
    private ArtisanChangeManager changeManager = null;

    /**
     * Created after startArtisanManager returns, so it is still null inside that subclass hook.
     */
    private ExecutorService executorService;
    private RequestQueue requestQueue;
    private ConfigDownloader configDownloader;
    private ArtisanAPI artisanAPI;
    private SystemInfo systemInfo;

    /**
     * Order matters: configuration and state feed the ArtisanAPI constructor, the user profile
     * manager exists before the profile variables and ArtisanManager hooks, and every manager
     * exists before receivers are registered and the download starts.
     */
    public void onCreate() {


        super.onCreate();

        // These subclass hooks run before any field is assigned, so an override that calls a
        // getter here receives null.
        registerPowerhooks();

        registerInCodeExperiments();

        EventBus.register(this);
        EventBus.register(eventHandler);

        ArtisanDebug.d(LIFECYCLE_TAG, "Artisan Service CREATED.");

        shutdownTimer = new EventTimer<ServiceShutdownEvent>(SHUTDOWN_TIME_AMOUNT, SHUTDOWN_TIME_UNIT, new ServiceShutdownEvent());
        backgroundTimer = new EventTimer<ServiceBackgroundEvent>(BACKGROUND_TIME_AMOUNT, BACKGROUND_TIME_UNIT, new ServiceBackgroundEvent());
        // Assigned before any manager is constructed, so constructors that read the static context
        // find it set.
        APP_CONTEXT = this.getApplicationContext();

        fileManager = new ArtisanFileManager(this);

        artisanManager = new ArtisanManager(this);
        configuration = new ArtisanConfiguration(this);
        state = new ArtisanState();
        artisanAPI = new ArtisanAPI(configuration,state);

        userProfileManager = new UserProfileManager(this);
        // Gives the profile singleton its back reference before the subclass hook below registers
        // profile variables.
        ArtisanProfileManager.getInstance().setArtisanService(this);
        registerUserProfileVariables();

        // The subclass starts its manager while the executor, request queue and the playlist,
        // message, analytics, canvas and change managers are still null.
        startArtisanManager(artisanManager);

        // Two worker threads, handed out through getExecutorService and shut down in onDestroy.
        executorService = Executors.newFixedThreadPool(2);
        requestQueue = Volley.newRequestQueue(this.getContext());

        ArtisanDebug.init(this.getApplicationContext(), "ArtisanLogFile.txt");

        experimentManager = ArtisanExperimentManager.getInstance();

        playlistManager = new ArtisanPlaylistManager(this);

        ArtisanDebug.d("API URL:" + configuration.getApiHostPort());


        systemInfo = new SystemInfo(this);

        messageManager = new ArtisanMessageManager(this);
        analyticsManager = new ArtisanAnalyticsManager(this, new AnalyticsHelper(this.getContext()), new AnalyticsHandler(this));
        canvasManager = new ArtisanCanvasManager(this);
        changeManager = new ArtisanChangeManager(this);

        // Local broadcasts are routed to the managers here: EventActuated to messages, screen and
        // event announcements to analytics, and state updates to playlists; the canvas manager is
        // attached separately through registerCanvasManagerReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(messageManager, new IntentFilter("EventActuated"));
        final IntentFilter analyticsFilter = new IntentFilter();
        analyticsFilter.addAction("ActivityScreenAppeared");
        analyticsFilter.addAction("EventOccurred");
        LocalBroadcastManager.getInstance(this).registerReceiver(analyticsManager, analyticsFilter);
        LocalBroadcastManager.getInstance(this).registerReceiver(playlistManager, new IntentFilter(ArtisanState.STATE_UPDATED_ACTION));
        EventBus.register(playlistManager);


        // Analytics and playlists start before the configuration download; the download runs again
        // on every foreground transition.
        analyticsManager.start();
        playlistManager.initialize();

        configDownloader = new ConfigDownloader(this);
        configDownloader.download();

        ArtisanDebug.d(LIFECYCLE_TAG, "******* Artisan service started *******");
        // Posted last, so subscribers only ever see a fully built service.
        publishServiceInitialized();
    }

    /**
     * Undoes onCreate's registrations, stops the thread pool and request queue, then posts the
     * destroyed event.
     */
    public void onDestroy() {

        EventBus.unregister(this);
        EventBus.unregister(eventHandler);

        ArtisanDebug.d(LIFECYCLE_TAG, "Artisan service DESTROYED.");

        LocalBroadcastManager.getInstance(this).unregisterReceiver(analyticsManager);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageManager);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(canvasManager);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(playlistManager);

        EventBus.unregister(playlistManager);

        // shutdown lets queued tasks finish but rejects new ones, so later submissions through
        // getExecutorService will fail.
        executorService.shutdown();
        requestQueue.stop();

        publishServiceDestroyed();
    }

    /**
     * Binding is not supported; activities reach the service through event-bus connection events
     * instead.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * A NOTIFICATION_CLICKED extra equal to LOGOUT posts a stop-edit-mode event, which the handler
     * turns into ending the edit session; a null intent, a missing extra or any other value does
     * nothing. START_NOT_STICKY keeps the system from recreating the service after a kill unless
     * new start intents are pending.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        if (null != intent) {
            String notificationClicked = intent.getStringExtra("NOTIFICATION_CLICKED");

            if (null != notificationClicked) {
                if (notificationClicked.equals("LOGOUT")) {
                    EventBus.post(new ArtisanStopEditModeEvent());
                }
            }
        }
        return START_NOT_STICKY;
    }

    public void publishServiceInitialized() {
        EventBus.post(new ArtisanServiceInitializedEvent(this));
    }

    public void publishServiceDestroyed() {
        EventBus.post(new ArtisanServiceDestroyedEvent());
    }

    public ArtisanExperimentManager getExperimentManager() {
        return experimentManager;
    }

    public PlaylistManager getPlaylistManager() {
        return playlistManager;
    }

    public AnalyticsManager getAnalyticsManager() {
        return this.analyticsManager;
    }

    public ArtisanMessageManager getMessageManager() {
        return this.messageManager;
    }

    public ArtisanManager getArtisanManager() {
        return this.artisanManager;
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    public ArtisanConfiguration getConfiguration() {
        return this.configuration;
    }

    public ArtisanState getState() {
        return this.state;
    }

    /**
     * Returns the application context rather than the service, so holders do not keep the service
     * itself alive.
     */
    public Context getContext() {
        return this.getApplicationContext();
    }

    public FileManager getFileManager() {
        return this.fileManager;
    }

    public RequestQueue getRequestQueue() {
        return this.requestQueue;
    }

    public ExecutorService getExecutorService() {
        return this.executorService;
    }

    public CanvasManager getCanvasManager() {
        return canvasManager;
    }

    /**
     * An event that is fired when the shutdown timer expires.
     */
    private static class ServiceShutdownEvent extends EventTimer.TimerEvent {
    }

    /**
     * An event that is fired when the background timer expires.
     */
    private static class ServiceBackgroundEvent extends EventTimer.TimerEvent {
    }

    /**
     * This method permits subclasses to initialize and setup their client ArtisanManager.
     */
    public abstract void startArtisanManager(final ArtisanManager manager);

    @Override
    public void setSession(Session session) {
        // Rejects null with an ArtisanException, leaving the previous session in place.
        if (session == null) throw new ArtisanException("setting null session!");
        this.session = session;
    }

    @Override
    public Session getSession() {
        // Returns null until setSession has been called once.
        return session;
    }

    @Override
    public SystemInfo getSystemInfo() {
        return systemInfo;
    }


    /**
     * This method is for clients to register Powerhooks.
     */
    @Override
    public void registerPowerhooks() {
    }

    /**
     * This method is for clients to register In-Code Experiments.
     */
    @Override
    public void registerInCodeExperiments() {
    }

    /**
     * This method is for clients to register user profile variables. It is called
     * during onCreate, before the ArtisanManager is started.
     */
    @Override
    public void registerUserProfileVariables() {
    }

    /**
     * This method returns a reference to Artisan's API
     */
    @Override
    public ArtisanAPI getArtisanAPI(){
        // Built in onCreate from the shared configuration and state, so changes to either are
        // visible to the API client.
        return this.artisanAPI;
    }


    @Override
    public ChangeManager getChangeManager() {
        return changeManager;
    }

    /**
     * Handler used to listen to events fired from the event bus.
     */
    private final class EventHandler {

        /**
         * Stop the service when the shutdown timer expires.
         */
        @Subscribe
        public synchronized void timeout(final ServiceShutdownEvent event) {

            ArtisanDebug.d(LIFECYCLE_TAG, String.format("Service shutdown timer EXPIRED after %d %s(s). Calling stopSelf() and shutting down sevice.", event.duration, event.unit));

            // stopSelf leads the system to call onDestroy, which unregisters every subscriber and
            // receiver.
            stopSelf();
        }

        /**
         * Process the app state into background when the background timer expires.
         */
        @Subscribe
        public synchronized void timeout(final ServiceBackgroundEvent event) {

            // Suspends work only if nothing reconnected in the meantime.
            ArtisanDebug.d(LIFECYCLE_TAG, String.format("Service background timer EXPIRED after %d %s(s). Calling appEnteredIntoBackground().", event.duration, event.unit));

            ArtisanDebug.d(LIFECYCLE_TAG, "Background event: LAST client disconnected.");

            // Ensure that no client has connected since the timer was started.
            if (connectedClients.size() > 0 || !hasDebounceElapsed()) {
                // A connected client or a disconnect within the last second aborts the suspension;
                // for example, a last disconnect at 10000 ms checked at 10400 ms gives 400, which
                // is not over 1000.
                ArtisanDebug.w(LIFECYCLE_TAG, "Background timer fired, but there is a connected client. appEnteredIntoBackground() has been aborted.");
            } else {

                // Clears the static started flag on ArtisanManager before any work is suspended.
                ArtisanManager.started = false;
                // With a live message connection, only the notification with that id and the
                // socket are torn down and no background event is logged; otherwise the background
                // state is recorded against the session and the analytics queue is flushed.
                if (messageManager.isConnected()) {
                    ArtisanDebug.d(LIFECYCLE_TAG, "****** Clearing Artisan Notification and Disconnecting Websocket ******");
                    new NotificationHelper(ArtisanService.this);
                    NotificationManager notificationManager = NotificationHelper.getNotificationManager();
                    notificationManager.cancel(2784726);
                    messageManager.disconnect();
                    SocketDisconnector.disconnect(state);
                } else {
                    // Copies the field into a local so the null check and the analytics call see
                    // the same session.
                    Session session = ArtisanService.this.session;
                    if (session != null) {
                        ArtisanDebug.i(LIFECYCLE_TAG, "App entered into Background");
                        //post the host app backgrounding event
                        analyticsManager.onStateChange(AnalyticsManagerState.AR_ANALYTICS_MANAGER_STATE_BACKGROUND, session);

                    } else {
                        ArtisanDebug.e("ArtisanService tried to log background event, but failed due to null session");
                    }
                    // Flushes whether or not a session exists, so queued events are sent even when
                    // the background event could not be logged.
                    analyticsManager.getEventQueue().flush();
                }

                //suspending playlist work
                Timer playlistTimer = playlistManager.getTimer();
                // The playlist manager may have no timer. A cancelled java.util.Timer cannot be
                // scheduled again, so resuming playlists depends on startDownload creating a fresh
                // one.
                if (playlistTimer != null) {
                    playlistTimer.cancel();
                }

                // System-info work is stopped on every background transition, in both branches
                // above.
                systemInfo.cancel();
            }
        }

        /**
         * Connect the service when the client connects to the event bus.
         */
        @Subscribe
        public synchronized void connect(final ArtisanClientConnectionEvent event) {

            ArtisanDebug.d(LIFECYCLE_TAG, "Artisan service CONNECTED to client.");
            ArtisanDebug.d(LIFECYCLE_TAG, String.format("Client name: %s", event.activity));

            // Registration happens before the size check below, so a size of 1 means this activity
            // is the first client.
            registerClient(event.activity);

            final Activity activity = event.activity;
            // getCanonicalName returns null for anonymous and local classes, so the screen name
            // and broadcast extra can be null.
            final String className = activity.getClass().getCanonicalName();

            EventSender.getInstance().setScreenName(className);

            // Announce the screen that appeared to local receivers.
            final Intent intent = new Intent("ActivityScreenAppeared");
            intent.putExtra("data", className);
            intent.putExtra("broadcast_msg_type", "ActivityScreenAppeared");
            // Reaches the analytics manager, which is registered for this action, and the canvas
            // manager while its receiver is registered.
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

            changeManager.onActivityConnected(event.activity);

            // The first connected client brings the app into the foreground.
            if (connectedClients.size() == 1) {
                // Stops timers left running by the previous last disconnect, so neither suspension
                // nor shutdown happens.
                shutdownTimer.stop();
                backgroundTimer.stop();
                // A reconnect within one second of the last disconnect counts as a screen switch,
                // and the foreground work is skipped; for example, a disconnect at 5000 ms and a
                // reconnect at 5600 ms give 600, which is not over 1000.
                if (hasDebounceElapsed()) {
                    ArtisanDebug.d(LIFECYCLE_TAG, "Foreground event: FIRST client connected.");

                    final ForegroundTask foregroundTask = new ForegroundTask(ArtisanService.this);
                    foregroundTask.execute();

                    final String apiHostPort = configuration.getApiHostPort();

                    // A host of "  " trims to length 0 and is rejected like null; only the
                    // playlist download is skipped, and the configuration download and analytics
                    // still run.
                    if ((null != apiHostPort) && (apiHostPort.trim().length() > 0)) {
                        //resuming playlist downlaoding process on foregrounding
                        playlistManager.startDownload();
                    } else {
                        ArtisanDebug.e(String.format("ApiHostPort is %s, so failed to initiate download operation from artisan service", apiHostPort));
                    }
                    configDownloader.download();
                    analyticsManager.appEnteredForeground();
                }
            }
        }

        /**
         * Disconnect the service when the client disconnects from the event bus.
         */
        @Subscribe
        public synchronized void disconnect(final ArtisanClientDisconnectionEvent event) {

            ArtisanDebug.d(LIFECYCLE_TAG, "Artisan service DISCONNECTED from client.");
            ArtisanDebug.d(LIFECYCLE_TAG, String.format("Client name: %s", event.activity));

            // Remove the activity from the list of registered clients.
            unregisterClient(event.activity);

            // When the last client leaves, start the shutdown and background timers.
            if (connectedClients.size() == 0) {
                // Records when the app lost its last client, then starts both timers; a connection
                // before they fire stops them again.
                lastForegroundTime = SystemClock.elapsedRealtime();
                shutdownTimer.start();
                backgroundTimer.start();
            }

            // The change manager is told after the client list has been updated.
            changeManager.onActivityDisconnected(event.activity);
        }

        /**
         * Event fired when an edit mode is initiated.
         *
         * @param event Start edit mode event.
         */
        @Subscribe
        public synchronized void startEditMode(final ArtisanStartEditModeEvent event) {

            // Only logs; starting edit mode needs no service-side work.
            ArtisanDebug.d(LIFECYCLE_TAG, "Edit mode started.");
        }

        /**
         * Event fired when an edit mode is stopped.
         *
         * @param event Stop edit mode event.
         */
        @Subscribe
        public synchronized void stopEditMode(final ArtisanStopEditModeEvent event) {

            ArtisanDebug.d(LIFECYCLE_TAG, "Edit mode stopped.");
            // Ends the edit session on the message manager, disconnects the socket using the
            // shared state, then restarts analytics.
            messageManager.stopEditMode();
            SocketDisconnector.disconnect(state);
            analyticsManager.start();
        }
    }

    /**
     * Returns the most recently added activity still in the list, or an empty optional when no
     * client is connected.
     */
    public ActivityOptional<Activity> getLastConnectedClient() {
        if (connectedClients.size() > 0) {
            return ActivityOptional.of(connectedClients.get(connectedClients.size() - 1));
        } else {
            return ActivityOptional.empty();
        }
    }

    /**
     * Adds without a duplicate check, so an activity connected twice occupies two entries.
     */
    public void registerClient(final Activity client) {
        connectedClients.add(client);
    }

    /**
     * Removes only the first equal entry; an activity that is not in the list leaves it unchanged.
     */
    public void unregisterClient(final Activity client) {
        connectedClients.remove(client);
    }

    /**
     * The canvas manager listens for screen announcements and state updates only between this call
     * and unregisterCanvasManagerReceiver.
     */
    public void registerCanvasManagerReceiver() {

        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("ActivityScreenAppeared");

        intentFilter.addAction(ArtisanState.STATE_UPDATED_ACTION);

        LocalBroadcastManager.getInstance(this).registerReceiver(canvasManager, intentFilter);
    }

    public void unregisterCanvasManagerReceiver() {

        LocalBroadcastManager.getInstance(this).unregisterReceiver(canvasManager);
    }

    /**
     * @return true when more than a second has passed since the last client disconnected.
     */
    private boolean hasDebounceElapsed() {

        // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so the
        // difference measures the real gap.
        return (SystemClock.elapsedRealtime() - lastForegroundTime) > 1000;
    }

    /**
     * Returns a configured Class reference representing the implementing type of the ArtisanService.
     */
    @SuppressWarnings("unchecked")
    public static Class<? extends ArtisanService> getArtisanServiceSubclass(Context context) {

        // A leading dot is resolved against the package name, so ".MyService" in package
        // com.example.app becomes com.example.app.MyService; a fully qualified name is used as
        // given.
        String artisanServiceName = getArtisanServiceName(context);
        if (artisanServiceName.startsWith(".")) {
            artisanServiceName = context.getPackageName() + artisanServiceName;
        }

        try {
            // The cast is unchecked, so a loaded class that does not extend ArtisanService is
            // still returned here.
            return (Class<? extends ArtisanService>) Class.forName(artisanServiceName);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(String.format("No class found for name: %s. Ensure that the value for your %s resource is configured with the following format: '.path.to.my.CustomArtisanService'. You can use an initial (.) to represent your application's package as defined in your AndroidManifest.xml, or use a fully-qualified classname.", artisanServiceName, "artisan_service_name"), e);
        }
    }

    /**
     * The artisan service is specified as a string resource.
     */
    private static String getArtisanServiceName(Context context) {

        try {
            Resources resources = context.getResources();
            // getIdentifier returns 0 when no such resource exists, and getString(0) then throws
            // NotFoundException, which is rethrown with setup instructions.
            int resourceId = resources.getIdentifier("artisan_service_name", "string", context.getPackageName());
            return resources.getString(resourceId);
        } catch (Resources.NotFoundException e) {
            throw new RuntimeException(String.format("No string resource found matching id: %s. The value of this resource should match the path of your custom Artisan service. Refer to the readme for instructions on how to add this resource to your res/values folder.", "artisan_service_name"), e);
        }
    }
}
