/*
 * Cuts each pixel's color saturation to a tenth while keeping its hue, lightness and alpha. It
 * converts RGB to HSL, scales the saturation, and converts back to RGB. A pure red 255,0,0 has hue
 * 0, lightness 0.5 and saturation 1, which becomes 0.1. Converting back gives chroma 0.1 and m
 * 0.45, so the output is 140,114,114.
 */
package com.welvotec.pocketbooth.filters;

public final class HslFilter extends PixelFilter {
    
    @Override
    final int filterPixel(int pixel) {
        // Channels are scaled to 0..1 so that hue, lightness and saturation use the standard HSL
        // formulas.
        float r = ((pixel >> 16) & 0xFF) / 255.0f;
        float g = ((pixel >> 8) & 0xFF) / 255.0f;
        float b = (pixel & 0xFF) / 255.0f;
        
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float chroma = max - min;
        
        // Calculate Hue
        float h;
        
        // When chroma is zero, as for any gray pixel, these divisions give NaN or infinity. That
        // hue is never used, because saturation stays 0 and the gray branch below returns max.
        if (max == r) {
                // (g - b) / chroma lies in -1..1, so % 6 leaves it unchanged. A negative result
                // wraps into 300..360: for r=1, g=0, b=0.5 it gives -30, which becomes 330.
                h = 0f + (g - b) / chroma % 6f * 60f;
                if (h < 0f) {
                        h += 360f;
                }
        } else if (max == g) {
                h = (b - r) / chroma * 60f + 120f;
        } else /* max == b */ {
                h = (r - g) / chroma * 60f + 240f;
        }
        
        // Calculate Lightness
        float l = (max + min) * 0.5f;
        
        // Calculate Saturation
        float s = 0f;
        // Saturation uses the HSL rule: the chroma divided by the distance of lightness from the
        // nearer end of 0..1.
        if (chroma > 0) {
                if (l <= 0.5)
                        s = chroma / (2f * l);
                else
                        s = chroma / (2f - (2f * l));
        }
        
        // Decrease Saturation
        s *= 0.1f;

        // Convert back to RGB
        float reVal;
        float ge;
        float be;
        // A gray input lands here. Setting all three channels to max reproduces the gray.
        if (s == 0) {
                reVal = max;
                ge = max;
                be = max;
        } else {
                // c is the chroma rebuilt from the reduced saturation, using the same lightness
                // split as above.
                double c;
                if (l <= 0.5f) {
                        c = 2f * l * s;
                } else {
                        c = (2f - 2f * l) * s;
                }
                // hue / 60 picks one of six 60-degree sectors. x is the second-largest channel's
                // share of c within that sector.
                float hue = h / 60f;
                int hi = (int) Math.floor(hue);
                // Adding m to every channel shifts the result so that the midpoint of its max and
                // min equals the original lightness.
                float m = (float) (l - 0.5 * c);
                float x = (float) ((1f - Math.abs(hue % 2f - 1f)) * c);
                switch (hi) {
                case 0:
                        // Hue 0-60 (0-1)
                        reVal = (float) (c + m); ge = x + m; be = m;
                        break;
                case 1:
                        // Hue 60-120 (1-2)
                        reVal = x + m; ge = (float) (c + m); be = m;
                        break;
                case 2:
                        // Hue 120-180 (2-3)
                        reVal = m; ge = (float) (c + m); be = x + m;
                        break;
                case 3:
                        // Hue 180-240 (3-4)
                        reVal = m; ge = x + m; be = (float) (c + m);
                        break;
                case 4:
                        // Hue 240-300 (4-5)
                        reVal = x + m; ge = m; be = (float) (c + m);
                        break;
                case 5:
                // A sector index outside 0..4 lands here and uses the 300..360 mapping.
                default:
                        // Hue 300-360
                        reVal = (float) (c + m); ge = m; be = x + m;
                        break;
                }
        }
        // Channels are truncated, not rounded, back to 0..255; the original alpha bits are then
        // ORed in.
        int post = ((int) (reVal * 255.0f)) << 16
        | ((int) (ge * 255.0)) << 8
        | ((int) (be * 255.0));
        
        return (post | (pixel & 0xff000000));
    }
}
