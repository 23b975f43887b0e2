/*
 * Pager item object that pairs a page's layout view with its decoded bitmap, which may be null, so
 * the adapter can match and recycle them.
 */
package com.welvotec.pocketbooth;

import android.graphics.Bitmap;
import android.view.View;

final class PageHolder {
	final PictureStripAdapter adapter;

	public final Bitmap bitmap;

	public final View view;

	public PageHolder(PictureStripAdapter adapter, Bitmap bitmap, View view) {
		this.adapter = adapter;
		this.bitmap = bitmap;
		this.view = view;
	}
}
