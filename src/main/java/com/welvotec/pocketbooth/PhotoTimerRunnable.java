/*
 * Runs on the booth's handler when the photo timer fires. It sets readyToShoot and then calls
 * takePictureIfReady; the flag is set first so that call sees it.
 */
package com.welvotec.pocketbooth;

final class PhotoTimerRunnable
  implements Runnable
{


  //~ Fields ------------------------------------------------------------------

  final PhotoTimerTask task;


  //~ Constructors ------------------------------------------------------------

  PhotoTimerRunnable(PhotoTimerTask task)
  {
    this.task = task;
  }


  //~ Methods -----------------------------------------------------------------

  @Override
  public final void run()
  {
    task.booth.readyToShoot = true;
    task.booth.takePictureIfReady();
  }
}
