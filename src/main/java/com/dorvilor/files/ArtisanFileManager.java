/*
 * Resolves the SDK's home folder under the service context's files folder on every call. The path
 * is only built, not created on disk.
 */
package com.dorvilor.files;

import com.dorvilor.services.IArtisanService;

import java.io.File;

/**
 * Keeps the SDK's files in an "artisan" folder of the app's files folder.
 */
public class ArtisanFileManager implements FileManager {

    private final IArtisanService service;

    public ArtisanFileManager(IArtisanService service) {
        this.service = service;
    }

    @Override
    public String getHomeDirectory() {
        return new File(service.getContext().getFilesDir(), "artisan").getAbsolutePath();
    }
}
