/*
 * Runs on the Handler that CameraStartTask posts it to when the preview cannot start, and reports
 * the failure to the camera view's listener.
 */
package com.welvotec.pocketbooth;

final class CameraStartFailureRunnable
  implements Runnable
{


  //~ Fields ------------------------------------------------------------------

  final CameraStartTask task;


  //~ Constructors ------------------------------------------------------------

  CameraStartFailureRunnable(CameraStartTask task)
  {
    this.task = task;
  }


  //~ Methods -----------------------------------------------------------------

  @Override
  public final void run()
  {
    task.cameraView.listener.onCameraFailed();
  }
}
