package com.welvotec.pocketbooth;

import android.graphics.Bitmap;

public interface ImageSource {
    /* Create a bitmap from this image source */
    Bitmap render(Bitmap.Config config, int destWidth, int destHeight);

    /**
     * renderImages calls release only for images skipped after a stop request.
     */
    void release();
}
