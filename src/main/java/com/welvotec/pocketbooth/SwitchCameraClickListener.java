/*
 * Click listener holding one Booth, fixed at construction; every click, from whichever view, calls
 * that booth's switchCamera.
 */
package com.welvotec.pocketbooth;

import android.view.View;

final class SwitchCameraClickListener
  implements View.OnClickListener
{


  //~ Fields ------------------------------------------------------------------

  final Booth booth;


  //~ Constructors ------------------------------------------------------------

  SwitchCameraClickListener(Booth booth)
  {
    // The clicked view is never read, so several views can share one instance.
    this.booth = booth;
  }


  //~ Methods -----------------------------------------------------------------

  @Override
  public final void onClick(View view)
  {
    // This click only switches the camera; it does not start a strip.
    booth.switchCamera();
  }
}
