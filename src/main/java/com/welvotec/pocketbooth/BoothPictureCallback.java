/*
 * Handles a full JPEG capture for the booth. It first runs any pending capture action once. If
 * more photos remain, it restarts the preview and the countdown. It then queues the bytes, camera
 * info and display rotation with the image processor. When the photo index reaches the photo
 * count, it runs the booth's capture runner.
 */
package com.welvotec.pocketbooth;

import android.hardware.Camera;
import android.util.Log;

final class BoothPictureCallback
  implements Camera.PictureCallback
{


  //~ Fields ------------------------------------------------------------------

  final Booth booth;


  //~ Constructors ------------------------------------------------------------

  BoothPictureCallback(Booth booth)
  {
    this.booth = booth;
  }


  //~ Methods -----------------------------------------------------------------

  @Override
  public final void onPictureTaken(byte[] components,
                                   Camera camera)
  {
    if (booth.pendingCapture != null)
    {
      // Cleared after running, so the action fires at most once.
      booth.pendingCapture.run();
      booth.pendingCapture = null;
    }


    Log.d("PocketBooth", "[cb] Starting to process " + booth.photoIndex);

    // More photos to take: the preview has to be started again.
    if (booth.remainingPhotos > 0)
    {
      Log.d("PocketBooth", "[cb] Restarting the preview");
      ((BoothCameraView)booth.findViewById(R.id.CameraView)).getCamera().startPreview();
      booth.shotPending = true;
      booth.startCountdown();
    }

    BoothCameraView cameraView = (BoothCameraView)booth.findViewById(R.id.CameraView);
    ImageProcessor  processor  = booth.app.imageProcessor;
    processor.addImage(new PendingImage(
      new CachedJpeg(booth.getApplicationContext(), components),
      cameraView.getCamera().getCameraInfo(),
      booth.getDisplayRotationDegrees()));

    Log.d("PocketBooth", "[cb] Done");

    booth.photoIndex += 1;

    // Uses ==, so the runner fires once, on the exact last photo; e.g. with photoCount 4, the
    // index goes from 3 to 4 on the fourth callback.
    if (booth.photoIndex == booth.photoCount)
    {
      Log.d("PocketBooth", "[cb] Last photo, let's process");
      booth.captureRunner.run();
    }
  }
}
