/*
 * Click listener that calls deletePicture on the StripViewer it was given at construction,
 * whichever view was clicked.
 */
package com.welvotec.pocketbooth;

import android.view.View;

final class DeleteButtonClickListener implements View.OnClickListener {
	final StripViewer viewer;

	DeleteButtonClickListener(StripViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onClick(View button) {
		// Every click asks to delete whichever picture the viewer currently shows.
		this.viewer.deletePicture();
	}
}
