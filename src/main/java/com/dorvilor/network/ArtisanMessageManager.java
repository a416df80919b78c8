/*
 * A broadcast receiver that logs each received intent's "data" extra at debug level, but only
 * while its connected flag is set. The flag starts false, and disconnect and stopEditMode clear
 * it. The query and both clearing methods share the instance lock.
 */
package com.dorvilor.network;

import android.content.Context;
import android.content.Intent;

import com.dorvilor.services.IArtisanService;
import com.dorvilor.utils.ArtisanDebug;

/**
 * Stand-in for the connection to the Artisan editor. The editor and its server are not part of
 * this SDK and nothing here opens a connection to them, so this stays disconnected; while
 * connected it would log the events that go to the editor.
 */
public class ArtisanMessageManager extends MessageManagerBase {

    private final IArtisanService service;
    private boolean connected;

    public ArtisanMessageManager(IArtisanService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents received while disconnected are dropped without any log line.
        if (connected) {
            ArtisanDebug.d("ArtisanMessageManager", "Event for the editor: " + intent.getSerializableExtra("data"));
        }
    }

    @Override
    public synchronized boolean isConnected() {
        return connected;
    }

    @Override
    public synchronized void disconnect() {
        connected = false;
    }

    @Override
    public synchronized void stopEditMode() {
        // Leaving edit mode only clears the connection flag, exactly as disconnect does.
        disconnect();
    }
}
