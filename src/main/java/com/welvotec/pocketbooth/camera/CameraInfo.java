package com.welvotec.pocketbooth.camera;

/**
 * Information on a camera.
 */
public interface CameraInfo {
    /**
     * @return which way the camera faces.
     */
    CameraFacing getFacing();

    /**
     * @return the camera's orientation, in degrees.
     */
    int getOrientation();

    /**
     * @return the rotation, in degrees, at which the camera image should be displayed.
     */
    int getDisplayOrientation();
}
