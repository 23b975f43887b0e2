/*
 * Starts a timed "Take picture" analytics event with the camera facing, a preview-frame flag and
 * the common parameters. It returns a TakePictureEndRunnable that closes the event when run.
 */
package com.welvotec.pocketbooth;

import com.flurry.android.FlurryAgent;
import com.welvotec.pocketbooth.camera.CameraSession;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

final class TakePictureTask implements Callable {

    final Analytics analytics;
    private final CameraSession camera;

    TakePictureTask(Analytics analytics, CameraSession camera) {
        this.analytics = analytics;
        this.camera = camera;
    }

    @Override
    public final Object call() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Camera facing", this.camera.getCameraInfo().getFacing().name());
        // Takes its value from isFrontFacing, so it reads "Yes" exactly when the session is
        // front-facing.
        params.put("Using preview frame", this.camera.isFrontFacing() ? "Yes" : "No");
        params.putAll(Analytics.getCommonParams());
        FlurryAgent.logEvent("Take picture", params, true);
        return new TakePictureEndRunnable(this);
    }
}
