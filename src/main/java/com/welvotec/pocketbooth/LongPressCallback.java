/*
 * Callback the picture strip calls when a photo is long-pressed.
 */
package com.welvotec.pocketbooth;

public interface LongPressCallback {
	public void onLongPress();
}
