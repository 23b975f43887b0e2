/*
 * Animation listener for the shutter flash: when the fade ends it hides the white flash layout,
 * and its start and repeat callbacks do nothing.
 */
package com.welvotec.pocketbooth;

import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class FlashHideListener implements Animation.AnimationListener {
	final ShutterFlashCallback callback;

	private final RelativeLayout layout;

	FlashHideListener(ShutterFlashCallback callback, RelativeLayout layout) {
		this.callback = callback;
		this.layout = layout;
	}
	
	@Override
	public final void onAnimationEnd(Animation animation) {
		// INVISIBLE keeps the layout's space, so the surrounding views do not shift when the flash
		// disappears.
		this.layout.setVisibility(View.INVISIBLE);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
