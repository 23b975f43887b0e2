/*
 * Opens the StripViewer activity when its view is clicked, using the booth as the intent's
 * context.
 */
package com.welvotec.pocketbooth;

import android.content.Intent;
import android.view.View;

final class StripViewerClickListener
  implements View.OnClickListener
{


  //~ Fields ------------------------------------------------------------------

  final Booth booth;


  //~ Constructors ------------------------------------------------------------

  StripViewerClickListener(Booth booth)
  {
    this.booth = booth;
  }


  //~ Methods -----------------------------------------------------------------

  @Override
  public final void onClick(View view)
  {
    // An explicit intent naming the target class, so no intent filter is consulted.
    booth.startActivity(new Intent(booth, StripViewer.class));
  }
}
