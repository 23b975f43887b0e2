/*
 * Shows a delete confirmation dialog over the strip viewer. The runnable passes itself to
 * DeleteClickListener, so its file and position reach the Delete button; Cancel has no listener
 * and only closes the dialog.
 */
package com.welvotec.pocketbooth;

import android.app.AlertDialog;

import java.io.File;

final class DeleteConfirmRunnable implements Runnable {
	final StripViewer viewer;

	File file;

	int position;

	public DeleteConfirmRunnable(StripViewer viewer, File file, int position) {
		this.viewer = viewer;
		this.file = file;
		this.position = position;
	}
	
	@Override
	public final void run() {
		new AlertDialog.Builder(this.viewer)
				.setTitle(R.string.delete_picture_title)
				.setMessage(R.string.delete_picture_message)
				.setPositiveButton("Delete", new DeleteClickListener(this))
				.setNegativeButton("Cancel", null).show();
	}
}
