package com.welvotec.pocketbooth.camera;

/**
 * The side of the device a camera is on: either the same side as the display
 * ({@code CameraFacingFront}) or the back side ({@code CameraFacingBack}).
 */
public enum CameraFacing {
    /**
     * A camera on the back side of the device.
     */
    CameraFacingBack,

    /**
     * A camera on the same side as the display.
     */
    CameraFacingFront;

}
