/*
 * Gallery that swallows touch. Its onTouchEvent reports every event as handled and never passes it
 * to Gallery, so the user cannot fling or scroll it. Both constructors only forward to Gallery.
 */
package com.welvotec.pocketbooth.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MotionlessGallery extends Gallery {
    public MotionlessGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MotionlessGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
