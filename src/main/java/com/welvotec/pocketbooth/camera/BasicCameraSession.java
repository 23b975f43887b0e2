package com.welvotec.pocketbooth.camera;

import android.hardware.Camera;
import android.util.Log;

import com.google.common.base.Optional;

/**
 * Session over one camera index. Call release to free the device camera.
 */
public final class BasicCameraSession implements CameraSession {

    private CameraRecord cameraInfo;

    private Optional<Camera> cameraHolder;

    private boolean previewing;

    public BasicCameraSession(CameraRecord cameraInfo) {
        cameraHolder = Optional.absent();
        this.cameraInfo = cameraInfo;
    }

    public final CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /**
     * Captures only while previewing. The flag is cleared first because taking a picture stops the
     * preview. The raw slot gets null; only the JPEG callback is passed on.
     */
    public final void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback jpeg,
            Camera.PreviewCallback previewCallback) {
        if(this.previewing) {
            this.previewing = false;
            getCamera().takePicture(shutter, null, jpeg);
        } else {
            Log.w("Pocketbooth", "Attempt to call Camera.takePicture when preview not started");
        }
    }

    public final Camera getCamera() {
        if(!cameraHolder.isPresent()) {
            // A newly opened camera has no preview running.
            previewing = false;
            cameraHolder = Optional.of(Camera.open(cameraInfo.getCameraId()));
        }

        return cameraHolder.get();
    }

    /**
     * A running preview is stopped before the camera is released.
     */
    public final void release() {
        if(cameraHolder.isPresent()) {
            if(previewing) {
                previewing = false;
                getCamera().stopPreview();
            }
            cameraHolder.get().release();
            // Returns cameraHolder to its constructor state.
            cameraHolder = Optional.absent();
        } else {
            Log.w("Pocketbooth", "Attempt to call Camera.release() with no camera");
        }
    }

    /**
     * A second call only logs a warning; it does not restart the preview.
     */
    public final void startPreview() {
        if(!previewing) {
            previewing = true;
            getCamera().startPreview();
        } else {
            Log.w("Pocketbooth", "Attempt to call Camera.startPreview() while preview already started");
        }
    }

    public final boolean isFrontFacing() {
        return false;
    }
}
