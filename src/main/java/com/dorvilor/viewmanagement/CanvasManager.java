/*
 * Declares one query: the screen the canvas currently shows.
 */
package com.dorvilor.viewmanagement;

/**
 * Follows the screen that the editor's canvas shows.
 */
public interface CanvasManager {

    String getCurrentScreen();
}
