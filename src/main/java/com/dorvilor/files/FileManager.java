/*
 * Returns the folder path where the SDK stores its own files, such as the saved playlist.
 */
package com.dorvilor.files;

/**
 * Where the SDK keeps its files.
 */
public interface FileManager {

    String getHomeDirectory();
}
