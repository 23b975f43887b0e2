/*
 * Dialog button handler that cancels processing on the strip viewer and finishes it, whichever
 * button index it receives.
 */
package com.welvotec.pocketbooth;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final StripViewer viewer;

	ConfirmClickListener(StripViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public final void onClick(DialogInterface dialog, int i) {
		this.viewer.cancelProcessingAndFinish();
	}
}
