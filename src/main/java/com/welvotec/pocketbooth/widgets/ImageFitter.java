/*
 * Computes how a source image, first stretched per axis by widthScale and heightScale, is scaled
 * uniformly to fit inside a view, and where it sits under a Gravity value. The constructor fills
 * every public field once: the uniform scale, the offsets, the drawn size and position, a Matrix
 * that scales and then translates, and a centred console rectangle of the fitted size.
 * ScaledImageView builds one on each measure pass and installs its matrix.
 */
package com.welvotec.pocketbooth.widgets;

import android.graphics.Matrix;
import android.util.Log;
import android.view.Gravity;

final public class ImageFitter {
    public int viewWidth;
    public int viewHeight;
    public int sourceWidth;
    public int sourceHeight;
    /**
     * Per-axis prescale factors applied to the source before the uniform fit.
     */
    public double widthScale;
    public double heightScale;
    public double scale;
    public float offsetX;
    public float offsetY;
    /**
     * The whole background in view pixels: its width and height, and where its top left corner
     * lands (the negated offsets).
     */
    public int imageWidth;
    public int imageHeight;
    public int imageLeft;
    public int imageTop;
    public int consoleWidth;
    public int consoleHeight;
    public int consoleX;
    public int consoleY;
    public int gravity;
    public Matrix matrix;
    public boolean valid;

    public ImageFitter(int sourceWidth, int sourceHeight, double widthScale, double heightScale, int viewWidth,
        int viewHeight, int gravity) {
        this.gravity = gravity;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.widthScale = widthScale;
        this.heightScale = heightScale;
        this.sourceWidth = sourceWidth;
        this.sourceHeight = sourceHeight;

        valid = true;

        // The first guess fills the width; if the height then overflows, the height-limited scale
        // wins. Example: a 400x300 source with prescales of 1 in an 800x500 view gives 2, so the
        // height is 600 > 500 and the scale becomes 500/300 ≈ 1.667, giving 666x500.
        scale = viewWidth / (sourceWidth * widthScale);
        if ((sourceHeight * heightScale * scale) > viewHeight) {
            scale = viewHeight / (sourceHeight * heightScale);
        }

        // The tiny addend keeps a product such as 499.99999 from truncating to 499.
        consoleWidth = (int) (((sourceWidth * widthScale * scale) + 0.0001));
        consoleHeight = (int) ((sourceHeight * heightScale * scale) + 0.0001);

        // If at left
        if (Gravity.LEFT == (gravity & Gravity.LEFT)) {
            offsetX = 0;
        }
        // If at right
        else if (Gravity.RIGHT == (gravity & Gravity.RIGHT)) {
            // For right gravity the offset is the image width minus the view width, such as 666 -
            // 800 = -134, which puts the image flush against the right edge.
            offsetX = (float) ((sourceWidth * widthScale * scale) - viewWidth);
        }
        // Otherwise centered
        else {
            Log.d("PocketBooth", "sourceWidth " + sourceWidth + " mSCale " + scale + " viewWidth " + viewWidth);
            offsetX = (float) (((sourceWidth * widthScale * scale) - viewWidth) / 2.0);
        }
        // If at top
        if (Gravity.TOP == (gravity & Gravity.TOP)) {
            offsetY = 0;
        }
        // If at bottom
        else if (Gravity.BOTTOM == (gravity & Gravity.BOTTOM)) {
            offsetY = (float) ((sourceHeight * heightScale * scale) - viewHeight);
        }
        // Otherwise centered
        else {
            offsetY = (float) (((sourceHeight * heightScale * scale) - viewHeight) / 2.0);
        }

        imageWidth = (int) (sourceWidth * widthScale * scale);
        imageHeight = (int) (sourceHeight * heightScale * scale);
        imageLeft = Math.round(-offsetX);
        imageTop = Math.round(-offsetY);

        matrix = new Matrix();
        // The scale acts first in source pixels, and the translation then moves the result in view
        // pixels; a centred offset of -67 shifts the image 67 pixels right.
        matrix.postScale((float) (scale * widthScale), (float) (scale * heightScale));
        matrix.postTranslate(-offsetX, -offsetY);

        // Always centred in the view, whatever the gravity.
        consoleX = (viewWidth - consoleWidth) / 2;
        consoleY = (viewHeight - consoleHeight) / 2;
    }
}
