/*
 * Animation listener that acts only when a zoom-in animation ends: it switches the picture strip
 * adapter into scroll mode, then rebuilds the image layout of every page the adapter currently
 * tracks. Start and repeat events do nothing.
 */
package com.welvotec.pocketbooth;

import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class ZoomInAnimationListener implements Animation.AnimationListener {
	final PictureStripAdapter adapter;

	ZoomInAnimationListener(PictureStripAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// The mode flips before the rebuild, so addImageToLayout builds the scrollable layout for
		// every live page.
		adapter.scrollMode = true;
		
		// The keys of pageViews are PageHolder objects; only pages still in that map are rebuilt.
		for(Object element : adapter.pageViews.keySet()) {
			PageHolder holder = (PageHolder)element;
			// holder.view is itself the tagged layout; findViewWithTag also matches the view it is
			// called on.
			RelativeLayout relativeLayout = (RelativeLayout)holder.view.findViewWithTag(PictureStripAdapter.pageTag);
			Bitmap bitmap = holder.bitmap;

			// The old views are cleared first, so each page ends up holding only what
			// addImageToLayout adds.
			relativeLayout.removeAllViews();
			adapter.addImageToLayout(relativeLayout, bitmap);
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
