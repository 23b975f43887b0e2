package com.welvotec.pocketbooth;

import java.util.TimerTask;

/**
 * Marks the booth ready to shoot. Each run posts a new runnable instead of acting itself.
 */
public final class PhotoTimerTask
  extends TimerTask
{


  //~ Fields ------------------------------------------------------------------

  final Booth booth;


  //~ Constructors ------------------------------------------------------------

  public PhotoTimerTask(Booth booth)
  {
    this.booth = booth;
  }


  //~ Methods -----------------------------------------------------------------

  @Override
  public final void run()
  {
    // Timer code runs on a background thread; hand the work to the booth's handler.
    booth.handler.post(new PhotoTimerRunnable(this));
  }
}
