/*
 * Positive-button handler for the delete dialog: deletes the file held by its
 * DeleteConfirmRunnable, then redisplays the viewer at that runnable's position.
 */
package com.welvotec.pocketbooth;

import android.content.DialogInterface;

final class DeleteClickListener implements DialogInterface.OnClickListener {
	final DeleteConfirmRunnable request;

	DeleteClickListener(DeleteConfirmRunnable request) {
		this.request = request;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		android.util.Log.d(this.request.viewer.tag, "Delete "
				+ this.request.file.getPath());
		// The boolean from delete is ignored, so the viewer is refreshed whether or not the file
		// was removed.
		this.request.file.delete();
		this.request.viewer.showStripAt(this.request.position);
	}
}
