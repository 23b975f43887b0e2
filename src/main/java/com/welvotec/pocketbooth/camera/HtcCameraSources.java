/*
 * Builds a reflective source around the static getCamera method of the named HTC class. The back
 * camera is 90/90 degrees; the front is 270 degrees with display rotation 90.
 */
package com.welvotec.pocketbooth.camera;

public final class HtcCameraSources {
    private static String htcClassName = "android.hardware.HtcFrontFacingCamera";

    private static String openMethodName = "getCamera";

    public static boolean isAvailable() {
        return ReflectiveCameraSource.isAvailable(htcClassName, openMethodName);
    }

    public static CameraSource create() {

        return ReflectiveCameraSource.create(htcClassName, openMethodName,
                FixedCameraInfo.create(CameraFacing.CameraFacingBack, 90, 90),
                FixedCameraInfo.create(CameraFacing.CameraFacingFront, 270, 90));
    }

}
