/*
 * Animation listener that takes its view out of the layout when the animation ends; the start and
 * repeat callbacks do nothing.
 */
package com.welvotec.pocketbooth;

import android.view.View;
import android.view.animation.Animation;

final class HideViewOnAnimationEnd implements Animation.AnimationListener {
	final Booth booth;

	private final View view;

	HideViewOnAnimationEnd(Booth booth, View view) {
		this.booth = booth;
		this.view = view;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		// GONE, unlike INVISIBLE, also frees the space the view took in its parent.
		this.view.setVisibility(View.GONE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
