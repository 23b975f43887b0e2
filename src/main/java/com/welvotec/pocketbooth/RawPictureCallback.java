/*
 * Logs the camera's configured picture format when a raw picture callback arrives, leaving the
 * picture bytes untouched.
 */
package com.welvotec.pocketbooth;

import android.hardware.Camera;
import android.util.Log;

final class RawPictureCallback implements Camera.PictureCallback {
    /**
     * The owning {@link Booth} class that this object applies to.
     */
    final Booth booth;

    RawPictureCallback(Booth booth) {
        this.booth = booth;
    }

    @Override
    public final void onPictureTaken(byte[] pictureData, Camera camera) {
        // The format comes from the camera's current parameters, not from pictureData, so a null
        // data array does not affect this log line.
        Log.d("PocketBooth", "Raw callback: Picture format is "
                        + camera.getParameters().getPictureFormat());
    }
}
