package com.welvotec.pocketbooth;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final StripViewer viewer;

	DismissClickListener(StripViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onClick(View view) {
		// Dismiss also goes through deliverPicture, passing false.
		this.viewer.deliverPicture(false);
	}
}
