/*
 * Runs on the booth's handler when the shot timer fires. It sets captureAllowed and then calls
 * takePictureIfReady, so that call sees the new flag.
 */
package com.welvotec.pocketbooth;

final class ShotTimerRunnable
  implements Runnable
{


  //~ Fields ------------------------------------------------------------------

  final ShotTimerTask task;


  //~ Constructors ------------------------------------------------------------

  ShotTimerRunnable(ShotTimerTask task)
  {
    this.task = task;
  }


  //~ Methods -----------------------------------------------------------------

  @Override
  public final void run()
  {
    task.booth.captureAllowed = true;
    task.booth.takePictureIfReady();
  }
}
