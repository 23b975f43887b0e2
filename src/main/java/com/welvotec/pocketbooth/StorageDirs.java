/*
 * Base for directory lookups; subclasses resolve the strip save directory and the gallery
 * directory, using the stored context where needed.
 */
package com.welvotec.pocketbooth;

import android.content.Context;

import java.io.File;

/**
 * Controller for selecting save directories. 
 */
public abstract class StorageDirs {
	Context context;
	
	StorageDirs(Context context) {
		this.context = context;
	}
	
	/**
	 * Where photo strips are kept; PictureStorage lists pictures and builds their paths from here.
	 */
	public abstract File getSaveDir();

	/**
	 * Where PictureStorage puts copies meant for the gallery.
	 */
	public abstract File getPicturesDir();
}
