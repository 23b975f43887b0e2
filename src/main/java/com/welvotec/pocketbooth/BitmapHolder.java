package com.welvotec.pocketbooth;

import android.graphics.Bitmap;

/** Holds an already decoded bitmap. */
public final class BitmapHolder
  implements ImageSource
{


  //~ Instance fields ---------------------------------------------------------

  public final String TAG = "PocketBooth";
  private Bitmap             bitmap = null;


  //~ Constructors ------------------------------------------------------------

  public BitmapHolder(Bitmap srcBitmap)
  {
    this.bitmap = srcBitmap;
  }


  //~ Methods -----------------------------------------------------------------

  /** Returns the held bitmap; the requested config and size are ignored. */
  @Override
  public final Bitmap render(Bitmap.Config safeConfig, int inWidth, int inHeight)
  {
    // The caller receives this same instance, so it is the one that release recycles.
    return bitmap;
  }

  /** Recycle the bitmap */
  @Override
  public final void release()
  {
    // A holder built with a null bitmap releases without error.
    if (bitmap != null)
    {
      bitmap.recycle();
    }
  }


}
