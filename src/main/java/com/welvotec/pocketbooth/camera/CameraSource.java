/*
 * Opens a camera session for an optional facing and lists the cameras it can open.
 */
package com.welvotec.pocketbooth.camera;

import com.google.common.base.Optional;

import java.util.List;

public interface CameraSource {
    CameraSession open(Optional cameraFacing);
    List getCameras();
}
