/*
 * Directory lookup for older platform levels: both directories are fixed paths under the external
 * storage root.
 */
package com.welvotec.pocketbooth;

import android.content.Context;
import android.os.Environment;

import java.io.File;

final class LegacyStorageDirs extends StorageDirs {
	LegacyStorageDirs(Context context) {
		super(context);
	}

	@Override
	public final File getSaveDir() {
		File result = new File(Environment.getExternalStorageDirectory(), this.context.getString(R.string.photostrip_save_dir));
		// mkdirs returns false when the directory exists or cannot be made; the result is ignored
		// and the File is returned either way.
		result.mkdirs();
		return result;
	}

	@Override
	public final File getPicturesDir() {
		File result = new File(Environment.getExternalStorageDirectory(), "Pictures/");
		result.mkdirs();
		return result;
	}
}
