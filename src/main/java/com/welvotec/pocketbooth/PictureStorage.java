package com.welvotec.pocketbooth;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public final class PictureStorage {
	private static PictureStorage instance;
	
	private StorageDirs dirs;
	
	Context context;
	
	private PictureStorage(Context context) {
		this.context = context;
		// Build.VERSION.SDK is a string. Froyo and up use the public Pictures directory lookup;
		// older levels use a fixed path.
		dirs = (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.FROYO) ? new PictureStorageDirs(context) : new LegacyStorageDirs(context);
	}

	public static synchronized PictureStorage getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context so the singleton never holds on to an activity.
			instance = new PictureStorage(context.getApplicationContext());
		}

		return instance;
	}
	
	/**
	 * Copy a file into the media gallery so that it shows up in the device's photos. 
	 * @param copyFrom file to copy
	 * @return true if it worked
	 */
	public final boolean copyToGallery(File copyFrom) {
		copyFrom = copyFrom.getAbsoluteFile();
		// The copy gets a prefix, e.g. strip1.jpg becomes Pocketbooth_strip1.jpg in the pictures
		// directory.
		File copyTo = new File(dirs.getPicturesDir(), 
				String.format("Pocketbooth_%s", copyFrom.getName())
				).getAbsoluteFile();

		FileInputStream inStream = null;
		FileOutputStream outStream = null;

		try {
			copyTo.createNewFile();
			inStream = new FileInputStream(copyFrom);

			FileChannel src = inStream.getChannel();
			outStream = new FileOutputStream(copyTo);

			FileChannel dst = outStream.getChannel();
			// Copies the whole source, from offset 0 to its size, in one transfer.
			dst.transferFrom(src, 0, src.size());

			src.close();
			dst.close();

			// The copy keeps the source's modification time rather than the time of copying.
			copyTo.setLastModified(copyFrom.lastModified());

			// Have the media scanner pick up the copy
			MediaScanFileClient scanner = new MediaScanFileClient(new String[] {copyTo.toString()});
			scanner.connection = new MediaScannerConnection(context, scanner);
			// Scanning runs asynchronously after connect, so true means the copy was written, not
			// that the gallery has it yet.
			scanner.connection.connect();

			return true;
		} catch (FileNotFoundException e) {
			// A missing source or an unwritable destination reports false.
			return false;
		} catch (IOException e) {
			return false;
		} finally {
			// Closes the streams that a failure left open; closing a closed one does nothing.
			try {
				if (inStream != null) {
					inStream.close();
				}
				if (outStream != null) {
					outStream.close();
				}
			} catch (IOException e) {
				// Nothing is left to release.
			}
		}
	}
	
	public final String[] listPictureNames() {
		// File.list() returns null if the directory cannot be read.
		return this.dirs.getSaveDir().list();
	}
	
	public final File getPictureDir() {
		return this.dirs.getSaveDir();
	}
}
