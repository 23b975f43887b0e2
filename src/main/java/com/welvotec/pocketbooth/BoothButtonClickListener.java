package com.welvotec.pocketbooth;

import android.view.View;

final class BoothButtonClickListener
  implements View.OnClickListener
{


  //~ Fields ------------------------------------------------------------------

  final Booth booth;


  //~ Constructors ------------------------------------------------------------

  BoothButtonClickListener(Booth booth)
  {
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
