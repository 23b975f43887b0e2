/*
 * Logs one fixed analytics event, with the common parameters, each time call runs, and returns
 * null as its result.
 */
package com.welvotec.pocketbooth;

import com.flurry.android.FlurryAgent;

import java.util.concurrent.Callable;

final class CameraFfcMissingTask implements Callable {

    final Analytics analytics;

    CameraFfcMissingTask(Analytics analytics) {
        this.analytics = analytics;
    }

    @Override
    public final Object call() {
        FlurryAgent.logEvent("camera-id present but FFC absent", Analytics.getCommonParams());
        return null;
    }
}
