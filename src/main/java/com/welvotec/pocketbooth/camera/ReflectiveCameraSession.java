/*
 * Session that opens its camera lazily on the first getCamera call. Front cameras are opened
 * through a static vendor method invoked by reflection, back cameras through Camera.open. A
 * previewing flag lets takePicture run only during preview and makes release stop the preview
 * before freeing the camera. After release, the next getCamera opens a new camera.
 */
package com.welvotec.pocketbooth.camera;

import android.hardware.Camera;
import android.util.Log;

import com.google.common.base.Optional;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectiveCameraSession implements CameraSession {
    private final CameraInfo cameraInfo;

    private final Optional<Method> openMethod;

    private Optional<Camera> cameraHolder;

    private boolean previewing;

    public ReflectiveCameraSession(CameraInfo cameraInfo, Optional<Method> openMethod) {
        cameraHolder = Optional.absent();
        this.cameraInfo = cameraInfo;
        this.openMethod = openMethod;
    }

    @Override
    public final CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    @Override
    public void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback jpeg,
            Camera.PreviewCallback previewCallback) {
        if(previewing) {
            // Taking a picture ends the preview, so the flag drops now and startPreview must be
            // called again before the next picture.
            previewing = false;
            getCamera().takePicture(shutter, null, jpeg);
        } else {
            Log.w("Pocketbooth", "Attempt to call Camera.takePicture when preview not started");
        }
    }

    @Override
    public final Camera getCamera() {
        if(!cameraHolder.isPresent()) {
            // A freshly opened camera has no preview running, so the flag is reset along with it.
            previewing = false;
            Camera camera;
            if(cameraInfo.getFacing() == CameraFacing.CameraFacingFront) {
                if(openMethod.isPresent()) {
                    Method method = openMethod.get();
                    // Built before the call so both catch branches throw the same message; the
                    // original cause is only printed, not attached.
                    CameraUnavailableException cameraUnavailableException = new CameraUnavailableException("Couldn't invoke open-camera method: " + method,
                            cameraInfo.getFacing());
                    try {
                        // invoke(null) needs the vendor method to be static and take no arguments;
                        // a result that is not a Camera throws ClassCastException.
                        camera = (Camera)method.invoke(null);
                    } catch(IllegalAccessException exception) {
                        exception.printStackTrace();
                        throw cameraUnavailableException;
                    } catch(InvocationTargetException exception) {
                        exception.printStackTrace();
                        throw cameraUnavailableException;
                    }

                } else {
                    throw new CameraUnavailableException("No front-camera open method",
                            cameraInfo.getFacing());
                }
            } else {
                camera = Camera.open();
            }
            cameraHolder = Optional.of(camera);
        }
        return cameraHolder.get();
    }

    public final void release() {
        if(cameraHolder.isPresent()) {
            if(previewing) {
                previewing = false;
                getCamera().stopPreview();
            }
            cameraHolder.get().release();
            cameraHolder = Optional.absent();
        }
    }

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
