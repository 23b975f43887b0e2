/*
 * Robolectric tests that pin the exact pixel output of the photo filters. Each filter edits a
 * bitmap in place; the tests feed one row of known colours and compare every pixel afterwards.
 */
package com.welvotec.pocketbooth.filters;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FiltersTest {
    /**
     * Lays the pixels out as one row of a pixels.length x 1 bitmap. Each colour is filtered on its
     * own, but the filter still sees all of them, which matters where contrast works around their
     * average.
     */
    private static int[] apply(Filter filter, int... pixels) {
        Bitmap bitmap = Bitmap.createBitmap(pixels.length, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, pixels.length, 0, 0, pixels.length, 1);
        filter.apply(bitmap);
        int[] result = new int[pixels.length];
        bitmap.getPixels(result, 0, pixels.length, 0, 0, pixels.length, 1);
        return result;
    }

    @Test
    public void blackAndWhiteIsGrayscaleThenContrastAroundTheAverage() {
        // Red's luminance is 76, white's 255; the average 165 pushes 76 down to 63.
        assertArrayEquals(new int[] {Color.rgb(63, 63, 63), Color.WHITE},
                apply(new VintageFilter(), Color.RED, Color.WHITE));
    }

    @Test
    public void sepiaIsContrastThenAWarmTone() {
        // Sepia is built here from two filters, and the order matters: warming after contrast is
        // what clamps the bright pixel.
        Filter sepia = new Filter() {
            @Override
            public void apply(Bitmap src) {
                // 1.15 works around the pixels' average of 150: 150 - 50 × 1.15 = 92.5 and 150 +
                // 57.5 = 207.5, truncated to 92 and 207.
                new ContrastFilter(1.15F).apply(src);
                new WarmFilter().apply(src);
            }
        };
        // Contrast takes 100 and 200 to 92 and 207; warming then clamps the bright one.
        assertArrayEquals(new int[] {Color.rgb(133, 124, 113), Color.rgb(255, 255, 230)},
                apply(sepia, Color.rgb(100, 100, 100), Color.rgb(200, 200, 200)));
    }

    @Test
    public void oldToneKeepsATenthOfTheSaturation() {
        // Red has lightness 127.5 and full saturation, so a tenth leaves a spread of 12.75 each
        // way, giving 140 and 114 after truncation. Gray has no saturation to change.
        assertArrayEquals(new int[] {Color.rgb(140, 114, 114), Color.GRAY},
                apply(new HslFilter(), Color.RED, Color.GRAY));
    }

    @Test
    public void matteOverlayBlendsMoreIntoDarkerPixels() {
        // The overlay is plain white, so each result is the pixel moved toward 255 by its weight.
        // For 200, 200 + 0.107 × 55 ≈ 205.9 truncates to 205; for black, 0.25 × 255 = 63.75
        // truncates to 63.
        Bitmap white = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        // 200 takes about 10.7% of the overlay's 255, black 25%.
        assertArrayEquals(new int[] {Color.rgb(205, 205, 205), Color.rgb(63, 63, 63)},
                apply(new OverlayFilter(white), Color.rgb(200, 200, 200), Color.BLACK));
    }
}
