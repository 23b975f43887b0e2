/*
 * Tap handler for strip photos that chooses an animation by the adapter's scrollMode. In normal
 * mode the photo zooms up to the page width less a 48-pixel margin on each side, and
 * ZoomInAnimationListener takes over at the end. In scroll mode the photo animates from its screen
 * position back into the fitted rect, and ImageSettleListener then restores normal mode. The click
 * listener is cleared before animating, so a second tap cannot start another animation.
 */
package com.welvotec.pocketbooth;

import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

final class PhotoClickListener implements View.OnClickListener {
	final PictureStripAdapter adapter;

	PhotoClickListener(PictureStripAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View view) {
		if (!this.adapter.scrollMode) {
			// An animation already attached means one is running, so the tap is ignored.
			if (view.getAnimation() == null) {
				ImageView imageView = (ImageView)view;

				android.util.Log.d(this.adapter.logTag, String.format(
						"view w, h = %d, %d; img = %d, %d",
						view.getWidth(),
						view.getHeight(),
						imageView.getDrawable().getIntrinsicWidth(),
						imageView.getDrawable().getIntrinsicHeight()
				));

				view.setOnClickListener(null);

				// Example: page width 576 leaves 480 pixels, so a 240-pixel-wide view gets zoom 2.
				float zoom = (float)(this.adapter.pageWidth - 96)/view.getWidth();
				int[] loc = new int[2];
				view.getLocationOnScreen(loc);
				
				// Shifts by the view's screen offset, so it lands 48 pixels from the left edge and
				// at the top of the screen.
				TranslateAnimation trans = new TranslateAnimation(0, -(loc[0] - 48), 0, -loc[1]);
				ScaleAnimation scale = new ScaleAnimation(1, zoom, 1, zoom);
				AnimationSet set = new AnimationSet(true);
				set.addAnimation(scale);
				set.addAnimation(trans);
				set.setDuration(400);

				set.setInterpolator(AnimationUtils.loadInterpolator(this.adapter.context, android.R.anim.accelerate_decelerate_interpolator));
				set.setAnimationListener(new ZoomInAnimationListener(this.adapter));
				view.startAnimation(set);
			}
		} else {
			ImageView imageView = (ImageView)view;

			view.setClickable(false);
	        view.setOnClickListener(null);

			int[] loc = new int[2];
			view.getLocationOnScreen(loc);

			int[] coords = this.adapter.computeImageRect(imageView.getDrawable().getIntrinsicWidth(), imageView.getDrawable().getIntrinsicHeight());

			// Each axis is scaled on its own, so the view ends at the width and height of the rect
			// from computeImageRect.
			ScaleAnimation scale = new ScaleAnimation(1, (float)coords[2]/imageView.getWidth(), 1, (float)coords[3]/imageView.getHeight());
			// Translates by the gap between the rect's left and top and the view's current screen
			// position.
			TranslateAnimation trans = new TranslateAnimation(0, coords[0] - loc[0], 0, coords[1] - loc[1]);
			AnimationSet set = new AnimationSet(true);
			set.addAnimation(scale);
			set.addAnimation(trans);
			set.setDuration(400);

			set.setInterpolator(AnimationUtils.loadInterpolator(this.adapter.context, android.R.anim.accelerate_decelerate_interpolator));
			set.setAnimationListener(new ImageSettleListener(this.adapter, imageView));
			imageView.startAnimation(set);
		}
	}
}
