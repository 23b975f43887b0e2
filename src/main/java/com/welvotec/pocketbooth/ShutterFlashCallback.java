/*
 * When the camera shutter fires, shows the white flash layout and fades it from 80% opacity to
 * transparent over 600 ms; FlashHideListener hides it at the end.
 */
package com.welvotec.pocketbooth;

import android.hardware.Camera;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

final class ShutterFlashCallback implements Camera.ShutterCallback {
	final Booth booth;

	ShutterFlashCallback(Booth booth) {
		this.booth = booth;
	}
	
	@Override
	public final void onShutter() {
		RelativeLayout flash = (RelativeLayout)this.booth.findViewById(R.id.WhiteFlash);
		// Made visible before animating; the fade does not change visibility, so the layout would
		// stay visible without FlashHideListener.
		flash.setVisibility(View.VISIBLE);

		Animation fade = new AlphaAnimation(0.8f, 0);
		fade.setDuration(600);
		fade.setAnimationListener(new FlashHideListener(this, flash));

		flash.startAnimation(fade);
	}
}
