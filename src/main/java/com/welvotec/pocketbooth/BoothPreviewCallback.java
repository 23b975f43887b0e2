/*
 * Captures a photo from a live preview frame instead of a full JPEG. It runs any pending capture
 * action once and fires the booth's shutter callback itself. It then decodes the frame to ARGB at
 * the preview size and queues the result, wrapped in a BitmapHolder, with camera info and display
 * rotation. The countdown restarts while photos remain; the last photo runs the capture runner.
 */
package com.welvotec.pocketbooth;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.Log;

final class BoothPreviewCallback
  implements Camera.PreviewCallback
{


  //~ Fields ------------------------------------------------------------------

  final Booth booth;


  //~ Constructors ------------------------------------------------------------

  BoothPreviewCallback(Booth booth)
  {
    this.booth = booth;
  }


  //~ Methods -----------------------------------------------------------------

  @Override
  public final void onPreviewFrame(byte[]components,
                                   Camera         camera)
  {
    int[] rgb_data;

    if (booth.pendingCapture != null)
    {
      booth.pendingCapture.run();
      booth.pendingCapture = null;
    }

    // The shutter callback is invoked by hand here, as a preview frame has no shutter event.
    booth.shutterCallback.onShutter();


    Log.d("PocketBooth", "[cb] Starting to process " + booth.photoIndex);


    Camera.Parameters camParams = camera.getParameters();
    Log.d("PocketBooth", "Preview callback: Preview format is " + camParams.getPreviewFormat());


    // The frame's dimensions come from the current preview size, which must match the byte array
    // passed in.
    Camera.Size size = camParams.getPreviewSize();

    Bitmap img;
    int    w = size.width,
           h = size.height;

    Log.d("PocketBooth", String.format("data size is %d; wxh = %dx%d", components.length, w, h));

    // Decode the YUV preview frame into ARGB pixels.
    rgb_data = new int[w * h];
    // Fills one int per pixel, e.g. 640x480 gives 307200 values.
    YuvDecoder.yuvToArgb(components, w, h, rgb_data);

    // create the bitmap.
    img = Bitmap.createBitmap(rgb_data, w, h, Bitmap.Config.ARGB_8888);


    // Unlike the JPEG path, the preview is not restarted here.
    if (booth.remainingPhotos > 0)
    {
      Log.d("PocketBooth", "[cb] Restarting the preview");
      booth.shotPending = true;
      booth.startCountdown();
    }

    BoothCameraView cameraView = (BoothCameraView)booth.findViewById(R.id.CameraView);
    ImageProcessor  processor  = booth.app.imageProcessor;
    processor.addImage(new PendingImage(
      new BitmapHolder(img),
      cameraView.getCamera().getCameraInfo(),
      booth.getDisplayRotationDegrees()));

    Log.d("PocketBooth", "[cb] Done");

    booth.photoIndex += 1;

    // Only the photo that brings the index exactly to the count triggers processing.
    if (booth.photoIndex == booth.photoCount)
    {
      Log.d("PocketBooth", "[cb] Last photo, let's process");
      booth.captureRunner.run();
    }
  }
}
