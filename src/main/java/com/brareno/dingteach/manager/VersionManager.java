/*
 * Keeps the first-run flag and the API version string as small text files in the app's private
 * "base" directory, and holds the latest available Version in memory only. The directory and file
 * handles are resolved lazily, each created once under the class lock. isFirst reads its file on
 * every call, while getApiVersion reads its file once and then returns the cached string.
 */
package com.brareno.dingteach.manager;

import android.content.Context;

import com.brareno.dingteach.App;
import com.brareno.dingteach.mvp.modal.Version;
import com.brareno.util.$;

import java.io.File;

public final class VersionManager
{
    /**
     * volatile so the unlocked fast path in getInstance sees a fully constructed instance.
     */
    private static volatile VersionManager sVersionManager;

    private boolean mIsFirst;
    private Version mVersion;
    private String mApiVersion;
    private File mDir, mFirstFile, mApiVersionFile,mGradeFile;

    private VersionManager()
    {
    }

    public static VersionManager getInstance()
    {
        if (null != sVersionManager)
        {
            return sVersionManager;
        }

        synchronized (VersionManager.class)
        {
            if (null == sVersionManager)
            {
                sVersionManager = new VersionManager();
            }
        }
        return sVersionManager;
    }

    /**
     * Context.getDir creates the directory when it is missing; the lock keeps racing first callers
     * from each resolving it.
     */
    private File getRootDir()
    {
        if(null != mDir)
        {
            return mDir;
        }

        synchronized (VersionManager.class)
        {
            if(null == mDir)
            {
                mDir = App.getInstance().getDir("base",Context.MODE_PRIVATE);
            }
        }
        return mDir;
    }

    private File getApiVersionFile()
    {
        if(null != mApiVersionFile)
        {
            return mApiVersionFile;
        }
        final File dir = getRootDir();
        synchronized (VersionManager.class)
        {
            if(null == mApiVersionFile)
            {
                mApiVersionFile = $.newFile(dir,"_a");
            }
        }
        return mApiVersionFile;
    }

    private File getFirstFile()
    {
        if(null != mFirstFile)
        {
            return mFirstFile;
        }
        final File dir = getRootDir();
        synchronized (VersionManager.class)
        {
            if(null == mFirstFile)
            {
                mFirstFile = $.newFile(dir,"_first");
            }
        }
        return mFirstFile;
    }

    /**
     * A missing file or the text "0" means first run; any other content, such as "1", means not.
     */
    public boolean isFirst()
    {
        if (!$.fileExists(getFirstFile()))
        {
            return true;
        }

        final String firstStr = $.stringFromFile(getFirstFile());
        if (firstStr.equals("0"))
        {
            return true;
        }
        return false;
    }

    /**
     * Stores "0" for true and "1" for false, the encoding isFirst reads back.
     */
    public void setFirst(boolean isFirst)
    {
        mIsFirst = isFirst;
        $.stringToFile(isFirst ? "0" : "1", getFirstFile());
    }

    public void setApiVersion(String apiVersion)
    {
        mApiVersion = apiVersion;
        $.stringToFile(apiVersion,getApiVersionFile());
    }

    /**
     * File existence is checked before the cache, so a deleted file yields "" even when a value
     * was cached earlier.
     */
    public String getApiVersion()
    {
        if(!$.fileExists(getApiVersionFile()))
        {
            return "";
        }

        if(null != mApiVersion)
        {
            return mApiVersion;
        }

        mApiVersion = $.stringFromFile(getApiVersionFile());
        return mApiVersion;
    }

    /**
     * True whenever any Version has been set; nothing compares it against the installed version
     * here.
     */
    public boolean hasNewVersion()
    {
        return null != mVersion;
    }

    public Version getVersion()
    {
        return mVersion;
    }

    public void setNewVersion(Version version)
    {
        mVersion = version;
    }
}
