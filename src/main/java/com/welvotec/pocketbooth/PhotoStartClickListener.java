/*
 * Click listener bound to one Booth at construction; every click calls that booth's
 * startPhotoStrip.
 */
package com.welvotec.pocketbooth;

import android.view.View;

final class PhotoStartClickListener
  implements View.OnClickListener
{


  //~ Fields ------------------------------------------------------------------

  final Booth booth;


  //~ Constructors ------------------------------------------------------------

  PhotoStartClickListener(Booth booth)
  {
    // The reference is final, so a listener always drives the booth it was built with.
    this.booth = booth;
  }


  //~ Methods -----------------------------------------------------------------

  @Override
  public final void onClick(View view)
  {
    // Starts a new photo strip. The clicked view is not used, so any button can share this
    // listener.
    booth.startPhotoStrip();
  }
}
