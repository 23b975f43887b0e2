/*
 * Button handler that finishes the strip viewer, but only when handleBackWhileProcessing returns
 * true.
 */
package com.welvotec.pocketbooth;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final StripViewer viewer;

	FinishClickListener(StripViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onClick(View button) {
		if (this.viewer.handleBackWhileProcessing()) {
			this.viewer.finish();
		}
	}
}
