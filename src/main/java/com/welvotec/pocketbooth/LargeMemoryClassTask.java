/*
 * Returns the device's large memory class, in megabytes, as the Callable result.
 */
package com.welvotec.pocketbooth;

import android.app.ActivityManager;

import java.util.concurrent.Callable;

final class LargeMemoryClassTask implements Callable {

    final PBApplication app;
    private final ActivityManager activityManager;

    LargeMemoryClassTask(PBApplication app, ActivityManager activityManager) {
        this.app = app;
        this.activityManager = activityManager;
    }

    public final Integer readLargeMemoryClass() {
        // ActivityManager.getLargeMemoryClass needs API level 11 or later.
        return this.activityManager.getLargeMemoryClass();
    }

    @Override
    public final Object call() {
        return readLargeMemoryClass();
    }
}
