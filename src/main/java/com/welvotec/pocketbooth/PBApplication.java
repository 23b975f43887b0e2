package com.welvotec.pocketbooth;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

import com.google.common.base.Optional;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Global application object that keeps track of everything that might need to hang around the
 * whole application.
 */
public class PBApplication extends Application {
    /**
     * The global ImageProcessor.
     */
    public ImageProcessor imageProcessor = null;

    /**
     * The debuggable state of the application.
     */
    private final AtomicBoolean debuggable = new AtomicBoolean();

    /**
     * The analytics API instance.
     */
    private final AtomicReference<Analytics> analytics = new AtomicReference<Analytics>(new Analytics());

    /**
     * A shared list held for the lifetime of the application.
     */
    public List activities = new LinkedList();

    /**
     * A descriptive string of the current heap size, computed once.
     */
    private String memoryDescription = null;


    /**
     * A singleton property to return the one instance of this class.
     *
     * @return The instance of the application.
     */
    public static PBApplication getInstance() {
        // Set in onCreate(), so this returns null until the application object has been created.
        // Analytics.getApiKey() and logMemoryUsage() both depend on it.
        return instance;
    }

    /**
     * Just a debugging function.
     */
    public static void logMemoryUsage() {
        Debug.MemoryInfo mi = new Debug.MemoryInfo();
        Debug.getMemoryInfo(mi);
        // Goes through the singleton, so onCreate() must have run first. The Debug.MemoryInfo
        // figures are in kilobytes.
        Log.d("PocketBooth", getInstance().getHeapDescription() + "native/dalvik/other [privdirty pss shardirty]: "
                + mi.nativePrivateDirty + " " + mi.nativePss + " " + mi.nativeSharedDirty + " / "
                + mi.dalvikPrivateDirty + " " + mi.dalvikPss + " " + mi.dalvikSharedDirty + " / "
                + mi.otherPrivateDirty + " " + mi.otherPss + " " + mi.otherSharedDirty);
    }

    /**
     * Return a memory description string like "[heap 16 MiB; large heap 24 MiB] " or
     * "[heap 16 MiB; no large heap] " (note the trailing space). This string is generated once on
     * first use then cached for future use.
     *
     * @return a String, the memory usage string, as stated above.
     */
    private String getHeapDescription() {
        String desc;
        // Not synchronized. Concurrent first calls each build the same string, and the last write
        // wins.
        if (memoryDescription != null) {
            desc = memoryDescription;
        } else {
            ActivityManager am;

            /*
             * Get the basic amount of memory available
             */
            am = (ActivityManager) getApplicationContext().getSystemService(
                    Context.ACTIVITY_SERVICE);
            // The per-app heap limit in megabytes. For example, 16 yields "[heap 16 MiB; ...".
            int mem = am.getMemoryClass();

            /*
             * Init the large memory class to unset so we can detect failures that might happen on
             * some platforms.
             */
            Optional<Integer> memLarge = Optional.absent();

            /*
             * Only ask for the large memory class on API levels that have it. This might still
             * fail on some platforms, thus the try/catch block after this.
             */
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                try {
                    memLarge = Optional.of(new LargeMemoryClassTask(this, am).readLargeMemoryClass());
                } catch (Exception e) {
                    // Not available
                }
            }

            desc = memLarge.isPresent() ? String.format("[heap %d MiB; large heap %d MiB] ", mem, memLarge.get())
                : String.format("[heap %d MiB; no large heap] ", mem);
            // Both outcomes are cached, including "no large heap", so a failed lookup is never
            // retried.
            memoryDescription = desc;
        }

        return desc;
    }

    /**
     * Accessor for the debuggable state of this application.
     *
     * @return true if the debuggable flag is set, false otherwise.
     */
    public final boolean isDebuggable() {
        return debuggable.get();
    }

    /**
     * Accessor for the analytics (Flurry API currently) instance.
     *
     * @return a reference to the Analytics object for this application to record/store
     *          analytics events.
     */
    public final Analytics getAnalytics() {
        return analytics.get();
    }

    /**
     * Application onCreate() method, which initializes the instance.
     */
    @Override
    public void onCreate() {
        boolean isDebuggable = false;
        super.onCreate();
        // Set before the package lookup, so getInstance() is usable for the rest of this method.
        instance = this;

        /*
         * If the debuggable flag is set on the application, we are debuggable. If we can't get the
         * package info, we're not debuggable.
         */
        try {
            // Flags 0 requests no extra package data; only applicationInfo.flags is read.
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (0 != (pinfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                isDebuggable = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not debuggable
        }

        // Written once here. The AtomicBoolean makes the value visible to isDebuggable() callers
        // on any thread.
        debuggable.set(isDebuggable);
    }

    /**
     * The global instance.
     */
    private static PBApplication instance;
}
