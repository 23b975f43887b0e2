/*
 * Starts the image processor's task and then opens the StripViewer activity from the booth.
 */
package com.welvotec.pocketbooth;

import android.content.Intent;

final class StripViewerLauncher
  implements Runnable
{


  //~ Fields ------------------------------------------------------------------

  final Booth booth;


  //~ Constructors ------------------------------------------------------------

  StripViewerLauncher(Booth booth)
  {
    this.booth = booth;
  }


  //~ Methods -----------------------------------------------------------------

  @Override
  public final void run()
  {
    // Processing is started before the viewer activity is requested, so it is underway when the
    // viewer opens.
    booth.app.imageProcessor.startTask();
    Intent newActivity = new Intent(
      booth,
      StripViewer.class);
    booth.startActivity(newActivity);
  }
}
