/*
 * Runs when strip processing finishes: hides the progress bar, releases the viewer's wake lock if
 * one is held, then shows the strip.
 */
package com.welvotec.pocketbooth;

import android.view.View;

final class ProcessingDoneCallback implements DoneListener {
	final StripViewer viewer;

	ProcessingDoneCallback(StripViewer viewer) {
		this.viewer = viewer;
	}
	
	@Override
	public final void onDone() {
		this.viewer.findViewById(R.id.imageProcessingProgressBar).setVisibility(View.INVISIBLE);
		if (this.viewer.wakeLock != null) {
			this.viewer.wakeLock.release();
			// Cleared after release, so a later onDone does not release the same lock again.
			this.viewer.wakeLock = null;
		}
		this.viewer.showStrip();
	}
}
