/*
 * Directory lookup that PictureStorage uses from Froyo on: strips live in a named folder under the
 * external storage root, and gallery copies go to the platform's public Pictures directory.
 */
package com.welvotec.pocketbooth;

import android.content.Context;
import android.os.Environment;

import java.io.File;

final class PictureStorageDirs extends StorageDirs {
	PictureStorageDirs(Context context) {
		super(context);
	}

	@Override
	public final File getSaveDir() {
		File result = new File(Environment.getExternalStorageDirectory(), this.context.getString(R.string.photostrip_save_dir));
		result.mkdirs();
		return result;
	}

	@Override
	public final File getPicturesDir() {
		// getExternalStoragePublicDirectory needs API level 8, which matches the Froyo check in
		// PictureStorage.
		File result = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES); 
		result.mkdirs();
		return result;
	}
}
