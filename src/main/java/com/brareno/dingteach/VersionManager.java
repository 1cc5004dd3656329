/*
 * Keeps the API version string, cached in memory and persisted to a file named _a in the
 * app-private base directory. It also holds in-memory-only info about an available app update.
 * hasNewVersion is true exactly when setNewVersion has stored a non-null Version.
 */
package com.brareno.dingteach;

import android.content.Context;

import com.brareno.dingteach.mvp.modal.Version;
import com.brareno.util.$;

import java.io.File;

public final class VersionManager {
    private static volatile VersionManager sVersionManager;

    private File mDir;
    private File mApiVersionFile;

    private String mApiVersion;
    private Version mVersion;

    private VersionManager() {
    }

    public static VersionManager getInstance() {
        if (sVersionManager != null) {
            return sVersionManager;
        }

        synchronized (VersionManager.class) {
            if (sVersionManager == null) {
                sVersionManager = new VersionManager();
            }
        }

        return sVersionManager;
    }

    private File getRootDir() {
        if (mDir != null) {
            return mDir;
        }

        synchronized (VersionManager.class) {
            if (mDir == null) {
                mDir = App.getInstance().getDir("base", Context.MODE_PRIVATE);
            }
        }

        return mDir;
    }

    private File getApiVersionFile() {
        if (mApiVersionFile != null) {
            return mApiVersionFile;
        }

        final File dir = getRootDir();

        synchronized (VersionManager.class) {
            if (mApiVersionFile == null) {
                mApiVersionFile = $.newFile(dir, "_a");
            }
        }

        return mApiVersionFile;
    }

    public void setApiVersion(String version) {
        mApiVersion = version;
        // Writes through to disk so a later process can read the value back in getApiVersion.
        $.stringToFile(version, getApiVersionFile());
    }

    public String getApiVersion() {
        // The file check comes before the cache, so without the file this returns an empty string
        // even if a version was cached.
        if (!$.fileExists(getApiVersionFile())) {
            return "";
        }

        if (mApiVersion != null) {
            return mApiVersion;
        }

        mApiVersion = $.stringFromFile(getApiVersionFile());
        return mApiVersion;
    }

    public boolean hasNewVersion() {
        // Not persisted, so it resets with the process.
        return mVersion != null;
    }

    public Version getVersion() {
        return mVersion;
    }

    public void setNewVersion(Version version) {
        mVersion = version;
    }
}
