/*
 * Click listener that routes each click to the StripViewer it was built with, opening its picture
 * menu.
 */
package com.welvotec.pocketbooth;

import android.view.View;

final class ShareButtonClickListener implements View.OnClickListener {
	final StripViewer viewer;

	ShareButtonClickListener(StripViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onClick(View view) {
		// Opens the picture menu without Delete: deliverPicture is passed false.
		this.viewer.deliverPicture(false);
	}
}
