/*
 * Long-press handler that calls the adapter's LongPressCallback; returning true also stops a
 * normal click from firing after the long press.
 */
package com.welvotec.pocketbooth;

import android.view.View;

final class PhotoLongClickListener implements View.OnLongClickListener {
	final PictureStripAdapter adapter;

	PhotoLongClickListener(PictureStripAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final boolean onLongClick(View v) {
		this.adapter.longPressListener.onLongPress();
		// Consume the long press
		return true;
	}
}
