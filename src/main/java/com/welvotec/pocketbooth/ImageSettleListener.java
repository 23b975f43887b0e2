/*
 * Finishes the animation that settles a zoomed photo back into its frame: when it ends, a
 * RestoreModeRunnable is posted, which rebuilds every live page in normal mode.
 */
package com.welvotec.pocketbooth;

import android.view.animation.Animation;
import android.widget.ImageView;

final class ImageSettleListener implements Animation.AnimationListener {
	final PictureStripAdapter adapter;

	private final ImageView imageView;

	ImageSettleListener(PictureStripAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// Posting defers the rebuild until after this callback returns, so views are not removed
		// while the animation is still reporting its end.
		this.imageView.getHandler().post(new RestoreModeRunnable(this));
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
