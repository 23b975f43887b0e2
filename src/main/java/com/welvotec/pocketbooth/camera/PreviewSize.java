/*
 * Immutable width and height of one camera preview size, in pixels.
 */
package com.welvotec.pocketbooth.camera;

public final class PreviewSize {
	public final int width;

	public final int height;

 public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
