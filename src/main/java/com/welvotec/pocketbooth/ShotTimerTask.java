package com.welvotec.pocketbooth;

import java.util.TimerTask;

/**
 * Marks the shot delay as elapsed. The flag is set on the handler's thread, not on the timer's
 * thread.
 */
public final class ShotTimerTask
  extends TimerTask
{


  //~ Fields ------------------------------------------------------------------

  final Booth booth;


  //~ Constructors ------------------------------------------------------------

  public ShotTimerTask(Booth booth)
  {
    this.booth = booth;
  }


  //~ Methods -----------------------------------------------------------------

  @Override
  public final void run()
  {
    // Timer code runs on a background thread; hand the work to the booth's handler.
    booth.handler.post(new ShotTimerRunnable(this));
  }
}
