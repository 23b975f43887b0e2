package com.welvotec.pocketbooth.camera;

import android.hardware.Camera;

/**
 * One camera opened from a CameraSource. Call release2 when done to free the device camera.
 */
public interface CameraSession {
    void takePicture2(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PreviewCallback previewCallback);
    Camera getCamera();
    void release2();
    void startPreview2();
    boolean isFrontFacing();
    CameraInfo getCameraInfo();
}
