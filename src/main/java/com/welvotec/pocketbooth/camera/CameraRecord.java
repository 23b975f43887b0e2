/*
 * Immutable record of one platform camera: its facing, the index later passed to Camera.open, and
 * its sensor orientation in degrees. The display orientation it reports is the sensor orientation
 * unchanged.
 */
package com.welvotec.pocketbooth.camera;

public final class CameraRecord implements CameraInfo {

    private final int cameraId;

    private final CameraFacing facing;

    private final int orientation;

    public CameraRecord(CameraFacing facing, int cameraId, int orientation) {
        this.facing = facing;
        this.cameraId = cameraId;
        this.orientation = orientation;
    }

    public final CameraFacing getFacing() {
        return facing;
    }

    public final int getOrientation() {
        return orientation;
    }

    public int getDisplayOrientation() {
        return orientation;
    }

    public final int getCameraId() {
        return cameraId;
    }
}
