package com.welvotec.pocketbooth.camera;

import android.hardware.Camera;

/**
 * One camera opened from a CameraSource. Call release when done to free the device camera.
 */
public interface CameraSession {
    void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback jpeg, Camera.PreviewCallback previewCallback);
    Camera getCamera();
    void release();
    void startPreview();
    boolean isFrontFacing();
    CameraInfo getCameraInfo();
}
