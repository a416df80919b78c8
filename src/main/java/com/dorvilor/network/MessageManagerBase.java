/*
 * A BroadcastReceiver base that adds three connection controls every subclass must provide: a
 * state query, disconnect, and stopping edit mode.
 */
package com.dorvilor.network;

import android.content.BroadcastReceiver;

/**
 * The connection to the Artisan editor, which receives the app's "EventActuated" broadcasts.
 */
public abstract class MessageManagerBase extends BroadcastReceiver {

    public abstract boolean isConnected();

    public abstract void disconnect();

    public abstract void stopEditMode();
}
