/*
 * Builds a reflective source around the static getFrontCamera method of the named Motorola class.
 * The back camera is 90/90 degrees and the front 270/270, unlike the HTC source's 270/90 front.
 */
package com.welvotec.pocketbooth.camera;

public final class MotorolaCameraSources {
   private static String motorolaClassName = "com.motorola.hardware.frontcamera.FrontCamera";
   private static String frontCameraMethodName = "getFrontCamera";

   public static boolean isAvailable() {
       return ReflectiveCameraSource.isAvailable(motorolaClassName, frontCameraMethodName);
   }

   public static CameraSource create() {

       return ReflectiveCameraSource.create(motorolaClassName, frontCameraMethodName,
               FixedCameraInfo.create(CameraFacing.CameraFacingBack, 90, 90),
               FixedCameraInfo.create(CameraFacing.CameraFacingFront, 270, 270));
   }

}
