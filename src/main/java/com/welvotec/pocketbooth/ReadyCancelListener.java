/*
 * Stop callback that logs, requests garbage collection and finishes the strip viewer.
 */
package com.welvotec.pocketbooth;

final class ReadyCancelListener implements StopListener {
	final StripViewer viewer;

	ReadyCancelListener(StripViewer viewer) {
		this.viewer = viewer;
	}
	
	@Override
	public final void onStopped() {
		android.util.Log.d(this.viewer.tag, "Cancelling ready");
		System.gc();
		this.viewer.finish();
	}
}
