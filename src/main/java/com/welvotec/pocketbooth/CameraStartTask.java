/*
 * Starts a camera view's camera. It builds a flash controller from the current camera parameters
 * and fills the shared flash mode list if it is empty. Where the camera has a flash mode, it
 * applies the stored one. It then writes the parameters back, attaches the preview surface and
 * starts the preview. On success it reports readiness and registers the view for settings changes;
 * on failure it posts a failure report instead.
 */
package com.welvotec.pocketbooth;

import android.hardware.Camera;
import android.os.Handler;
import android.util.Log;

import com.welvotec.pocketbooth.camera.CameraUnavailableException;

import java.io.IOException;

final class CameraStartTask
  implements Runnable
{


  //~ Fields ------------------------------------------------------------------

  final BoothCameraView cameraView;


  //~ Constructors ------------------------------------------------------------

  CameraStartTask(BoothCameraView cameraView)
  {
    this.cameraView = cameraView;
  }


  //~ Methods -----------------------------------------------------------------

  @Override
  public final void run()
  {
    Log.d("Pocketbooth", "Starting camera");
    // The controller edits this parameters object in place; the edits reach the camera only
    // through setParameters below.
    final FlashController controller = FlashController.create(cameraView.camera.getCamera().getParameters());
    // Fills the settings' flash mode list from the supported modes, but only while that list is
    // empty.
    if (cameraView.settings.getFlashModes().isEmpty())
    {
      // This setter always notifies the settings' observers.
      cameraView.settings.setFlashModes(controller.getSupportedModes());
    }

    if (controller.hasFlashMode())
    {
      controller.setFlashMode(cameraView.settings.getFlashMode());
    }

    Camera cam = cameraView.camera.getCamera();
    // Must come before the preview starts so the flash setting is in effect.
    cam.setParameters(controller.parameters);
    try
    {
      cam.setPreviewDisplay(cameraView.surfaceView.getHolder());
    }
    catch (IOException e)
    {
      // A failure to attach the surface is only logged; the start still goes on.
      Log.d("Pocketbooth", "IOException: " + e.getMessage());
    }
    try
    {
      cameraView.camera.startPreview();
    }
    catch (CameraUnavailableException e)
    {
      if (cameraView.listener != null)
      {
        // The no-argument Handler binds to the current thread's looper, so the failure is reported
        // later rather than inside this run.
        new Handler().post(new CameraStartFailureRunnable(this));
      }
      // Returning here skips onCameraReady and the observer registration.
      return;
    }
    if (cameraView.listener != null)
    {
      cameraView.listener.onCameraReady();
    }
    // Registered only after a successful start, so the view hears of settings changes only while
    // its preview runs.
    cameraView.settings.addObserver(cameraView);
  }
}
