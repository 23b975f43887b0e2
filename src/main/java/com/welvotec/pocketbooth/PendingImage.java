/*
 * Immutable record of one queued still: its image source, the camera info giving facing and
 * display orientation, and a rotation offset in degrees.
 */
package com.welvotec.pocketbooth;

import com.welvotec.pocketbooth.camera.CameraInfo;

public final class PendingImage {
    public final ImageSource image;
    public final CameraInfo info;
    /**
     * ImageProcessor.rotationFor adds this for front cameras and subtracts it for other cameras.
     */
    public final int rotationOffset;

    public PendingImage(ImageSource image, CameraInfo info, int rotationOffset) {
        this.image = image;
        this.info = info;
        this.rotationOffset = rotationOffset;
    }
}
