/*
 * ImageView that shows a bitmap placed by ImageFitter. setImage stores the bitmap with its
 * per-axis prescales and requests layout. Each onMeasure then chooses a size, builds a new fitter
 * for it and installs that fitter's matrix under the MATRIX scale type. The fitter from the latest
 * measure is public, so other code can read the offsets and console rectangle for the current
 * size. setImage has to come before the first measure, because measuring reads the bitmap's
 * dimensions.
 */
package com.welvotec.pocketbooth.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

public class ScaledImageView extends ImageView {
    protected Bitmap image = null;
    /**
     * Read whenever a fitter is built, so a change takes effect on the next measure.
     */
    public int gravity = Gravity.CENTER;
    private String tag = "PocketBooth";
    protected double widthScale, heightScale;
    public ImageFitter fitter = null;
    protected LayoutListener layoutListener = null;

    public ScaledImageView(Context context) {
        super(context);
    }

    public ScaledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaledImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Uses the current bitmap, prescales and gravity, so it needs setImage to have run first.
     */
    final public ImageFitter fitTo(int width, int height) {
        return new ImageFitter(
            image.getWidth(),
            image.getHeight(),
            widthScale,
            heightScale,
            width,
            height,
            gravity);
    }

    public final void setImage(Bitmap bitmap, double sWidth, double sHeight) {
        Log.d(tag, "Image set...");
        image = bitmap;
        widthScale = sWidth;
        heightScale = sHeight;
        // Triggers a new measure, which rebuilds the fitter and matrix for the new bitmap.
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        Log.d(tag, "onLayout");

        if (changed && image != null && layoutListener != null) {
            LayoutListener listener = layoutListener;
        }
    }

    /**
     * Only numbers the measure log lines.
     */
    int measureCount = 0;

    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Log.d(tag, "onMeasure [" + measureCount++ + "]");
        Log.d(tag,
            "Width is " + View.MeasureSpec.getMode(widthMeasureSpec) + ":" + View.MeasureSpec.getSize(widthMeasureSpec) + "x" +
                View.MeasureSpec.getMode(heightMeasureSpec) + ":" + View.MeasureSpec.getSize(heightMeasureSpec));

        if (image == null) {
            Log.w(tag, "ScaledImageView.onMeasure called before setImage, expect crash");
        }

        final int width, height;
        // With no constraint the view takes the bitmap's prescaled size, so a 640-wide bitmap with
        // widthScale 0.5 measures 320. Under EXACTLY or AT_MOST it takes the whole offered size.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            width = (int) (image.getWidth() * widthScale);
        } else {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        }

        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
            height = (int) (image.getHeight() * heightScale);
        } else {
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        }

        Log.d(tag, "My layout size is " + width + "x" + height);

        fitter = this.fitTo(width, height);
        Log.d(tag, "Fitter thinks mOffsX = " + fitter.offsetX + ", mOffsY = " + fitter.offsetY);
        Log.d(tag,
            "Fitter thinks mConsoleWidth = " + fitter.consoleWidth + ", mConsoleHeight = " + fitter.consoleHeight);
        Log.d(tag, "Fitter thinks mConsoleX = " + fitter.consoleX + ", mConsoleY = " + fitter.consoleY);

        // MATRIX makes ImageView draw with the supplied matrix instead of its own scaling.
        setScaleType(ImageView.ScaleType.MATRIX);
        setImageMatrix(fitter.matrix);
        setImageBitmap(image);
        // onMeasure must record a size; if it does not, View throws IllegalStateException.
        setMeasuredDimension(width, height);
    }
}
