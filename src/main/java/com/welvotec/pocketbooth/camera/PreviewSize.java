package com.welvotec.pocketbooth.camera;

/**
 * An immutable preview width and height, in pixels.
 */
public final class PreviewSize {
	public final int width;

	public final int height;

 public PreviewSize(int x, int y) {
        width = x;
        height = y;
    }
}
