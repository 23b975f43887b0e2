/*
 * Feeds paths to a media scanner connection one at a time: the connection starts the first scan,
 * each finished scan starts the next, and after the last one it disconnects. The connection field
 * must be set before connect is called.
 */
package com.welvotec.pocketbooth;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanFileClient implements MediaScannerConnection.MediaScannerConnectionClient {
	/**
	 * Index of the next path; with two paths, scans use 0 and 1, and the call at 2 disconnects.
	 */
	int index = 0;

	final String[] paths;
	final String[] mimeTypes;

	MediaScannerConnection connection;

	MediaScanFileClient(String[] paths) {
		this.paths = paths;
		this.mimeTypes = null;
	}

	private void scanNext() {
		if (this.index >= this.paths.length) {
			this.connection.disconnect();
			return;
		}
		// The constructor sets mimeTypes to null, so the scanner is given no type for any file.
		String mimeType = (this.mimeTypes == null) ? null : this.mimeTypes[this.index];

		this.connection.scanFile(this.paths[this.index], mimeType);
		this.index++;
	}

	@Override
	public final void onMediaScannerConnected() {
		scanNext();
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
		scanNext();
	}
}
