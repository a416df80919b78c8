/*
 * A static helper whose disconnect only writes a debug log line saying whether the given state
 * counts as disabled; it holds no socket and no other state.
 */
package com.dorvilor.socket;

import com.dorvilor.state.ArtisanState;
import com.dorvilor.utils.ArtisanDebug;

/**
 * Stand-in for closing the editor's socket. Nothing in this SDK opens that socket (the editor is
 * not part of it), so there is nothing to close: it only logs the state it closes with.
 */
public final class SocketDisconnector {

    private SocketDisconnector() {
    }

    public static void disconnect(ArtisanState state) {
        ArtisanDebug.d("SocketDisconnector", "Editor socket closed; SDK disabled: " + state.isDisabled());
    }
}
