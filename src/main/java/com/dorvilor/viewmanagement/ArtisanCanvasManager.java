/*
 * Receives broadcasts and remembers the data extra of the latest screen-appeared one, which
 * getCurrentScreen returns; the value changes only while the receiver is registered.
 */
package com.dorvilor.viewmanagement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorvilor.services.IArtisanService;
import com.dorvilor.utils.ArtisanDebug;

/**
 * Keeps the screen that appeared last, for the editor's canvas, while it is registered for the
 * screen-appeared and state broadcasts.
 */
public class ArtisanCanvasManager extends BroadcastReceiver implements CanvasManager {

    private final IArtisanService service;
    private volatile String currentScreen;

    public ArtisanCanvasManager(IArtisanService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions leave the screen as it was and are only logged; a screen-appeared intent
        // without data sets it to null.
        if ("ActivityScreenAppeared".equals(intent.getAction())) {
            currentScreen = intent.getStringExtra("data");
        }
        ArtisanDebug.d("ArtisanCanvasManager", "Canvas received " + intent.getAction() + ", screen: " + currentScreen);
    }

    @Override
    public String getCurrentScreen() {
        return currentScreen;
    }
}
