/*
 * Switches the adapter back to normal mode and rebuilds the image of each live page from its
 * stored bitmap.
 */
package com.welvotec.pocketbooth;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

final class RestoreModeRunnable implements Runnable {
	final ImageSettleListener listener;

	RestoreModeRunnable(ImageSettleListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// Cleared first because addImageToLayout reads the flag to choose the fitted layout.
		this.listener.adapter.scrollMode = false;

		for (Object element : this.listener.adapter.pageViews.keySet()) {
			PageHolder holder = (PageHolder) element;
			// findViewWithTag also checks the view itself, so this returns the page layout that
			// carries pageTag.
			RelativeLayout relativeLayout = (RelativeLayout) holder.view
					.findViewWithTag(PictureStripAdapter.pageTag);
			Bitmap bitmap = holder.bitmap;

			// Clearing first leaves exactly one tagged ImageView per layout, which the lookup in
			// addImageToLayout relies on.
			relativeLayout.removeAllViews();
			this.listener.adapter.addImageToLayout(relativeLayout, bitmap);
		}
	}
}
