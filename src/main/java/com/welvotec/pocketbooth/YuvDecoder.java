/*
 * Converts a camera preview frame in YUV420 semi-planar layout to opaque ARGB pixels, one output
 * int per pixel in row order; rgb needs at least width times height entries.
 */
package com.welvotec.pocketbooth;

public final class YuvDecoder {
	// Full-resolution Y plane followed by interleaved V/U samples shared by each 2x2 block
	static void yuvToArgb(byte[] yuv420sp, int width, int height, int[] rgb) {  
		final int frameSize = width * height;  

		int yp = 0;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				int yTmp = 0xff & yuv420sp[j * width + i];
				// Chroma row j/2 and even column (i/2)*2 select the pair that the 2x2 block
				// shares; for example, width 4 and pixel (3,1) read V at frameSize + 2.
				int vTmp = 0xff & yuv420sp[(j / 2) * width + frameSize + (i / 2) * 2];
				int uTmp = 0xff & yuv420sp[(j / 2) * width + frameSize + (i / 2) * 2 + 1];
				int y = yTmp - 16;
				int u = uTmp - 128;
				int v = vTmp - 128;
				if (y < 0) y = 0;
				// Fixed-point sums scaled by 1024, which the right shift by 10 below divides out.
				int b = 1192 * y + 2066 * u;
				int g = 1192 * y - 833 * v - 400 * u;
				int r = 1192 * y + 1634 * v;
				// Each channel is clamped to 0..262143, then shifted right by 10 to give 0..255;
				// alpha is always 0xff.
				rgb[yp] = ((Math.min(262143, Math.max(0, r)) >> 10 & 0xff) << 16) | 0xff000000
						| ((Math.min(262143, Math.max(0, g)) >> 10 & 0xff) << 8)
						| (Math.min(262143, Math.max(0, b)) >> 10 & 0xff);
				yp++;
			}
		}
	}
}
