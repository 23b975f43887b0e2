package com.welvotec.pocketbooth.camera;

import com.c.a.a.g;

import java.util.List;

/**
 * A way of listing the device's cameras and opening a session on one of them.
 */
public interface CameraSource {
    CameraSession open(g cameraFacing);
    List getCameras();
}
