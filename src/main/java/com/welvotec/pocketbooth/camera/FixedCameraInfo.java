/*
 * Immutable CameraInfo built from facing and orientation values supplied by the caller rather than
 * queried from the device. Instances are created only through the static factories.
 */
package com.welvotec.pocketbooth.camera;

/**
 * Camera info where the facing and orientation are known.
 */
public final class FixedCameraInfo implements CameraInfo {
    public static FixedCameraInfo create(CameraFacing facing, int orientation, int displayOrientation) {
        return new FixedCameraInfo(facing, orientation, displayOrientation);
    }

    private final CameraFacing facing;
    private final int orientation;
    private final int displayOrientation;

    private FixedCameraInfo(CameraFacing facing, int orientation, int displayOrientation) {
        this.orientation = orientation;
        this.displayOrientation = displayOrientation;
        this.facing = facing;
    }

    @Override
    public final CameraFacing getFacing() {
        return facing;
    }

    @Override
    public final int getOrientation() {
        return orientation;
    }

    @Override
    public int getDisplayOrientation() {
        return displayOrientation;
    }

    /**
     * Uses one angle for both sensor and display orientation; createSymmetric(back, 90), for
     * example, reports 90 for both.
     */
    public static CameraInfo createSymmetric(CameraFacing facing, int orientation) {
        return create(facing, orientation, orientation);
    }
}
