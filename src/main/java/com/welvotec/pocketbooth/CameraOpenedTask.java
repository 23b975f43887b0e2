/*
 * Logs a "Camera opened" analytics event each time call runs. The parameter map is filled in a set
 * order: any optional extras first, then the camera facing and camera type, then the common
 * parameters. A later put replaces an earlier value under the same key.
 */
package com.welvotec.pocketbooth;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Optional;
import com.welvotec.pocketbooth.camera.CameraFacing;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

final class CameraOpenedTask implements Callable {

    final Analytics analytics;
    private final Optional extras;
    private final CameraFacing facing;
    private final String cameraType;

    CameraOpenedTask(Analytics analytics, Optional extras, CameraFacing facing, String cameraType) {
        this.analytics = analytics;
        this.extras = extras;
        this.facing = facing;
        this.cameraType = cameraType;
    }

    @Override
    public final Object call() {
        Map<String, String> params = new HashMap<String, String>();

        if(this.extras.isPresent()) {
            // The Optional must hold a Map, since any other value type fails this cast with a
            // ClassCastException.
            params.putAll((Map) this.extras.get());
        }

        params.put("Camera facing", this.facing.name());
        params.put("Camera type", this.cameraType);
        // These go in last, so a common parameter replaces an extra or camera entry that uses the
        // same key.
        params.putAll(Analytics.getCommonParams());
        FlurryAgent.logEvent("Camera opened", params);
        return null;
    }
}
