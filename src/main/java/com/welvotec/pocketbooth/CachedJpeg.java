package com.welvotec.pocketbooth;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Holds one JPEG, in a temp file in the app cache directory when it can be written, otherwise in
 * memory. The file is kept until this object is finalized.
 */
public final class CachedJpeg implements ImageSource {
    /**
     * The debugging tag for this file.
     */
    public final String tag = "PocketBooth";

    /**
     * The on-disk cache file, deleted when this object is finalized.
     */
    private File cacheFile = null;

    /**
     * The in-memory copy of the image data. This is only set if writing the disk cache failed
     * on creation of this object.
     */
    private byte[] jpegData = null;

    /**
     * The Context used for fetching the cache directory.
     */
    private Context context;

    /**
     * Create a new CachedJpeg store.
     *
     * @param context the context whose cache directory holds the cache file.
     * @param data the JPEG-compressed bitmap data, which will be preserved and reloaded
     *             on calls to {@link #getJpegBytes()} from here on.
     */
    public CachedJpeg(Context context, byte[] data) {
        this.context = context;
        try {
            // createTempFile picks a unique name, so instances never share a cache file.
            this.cacheFile = File.createTempFile("photo", ".jpg", this.context.getCacheDir());
            Log.i(tag, "Storing cached image at " + cacheFile.toString());
            FileOutputStream out = new FileOutputStream(cacheFile);
            out.write(data);
            out.close();
        } catch (IOException ex) {
            Log.w(tag, "Couldn't write jpeg to cache... storing it in memory!");
            // Any IOException falls back to memory. If the temp file was created but the write
            // failed, cacheFile is still set and finalize() deletes it.
            jpegData = data;
        }
    }

    /**
     * Render the cached image into a Bitmap object.
     *
     * @param preferredConfig the native bitmap configuration to request for the image.
     * @param maxWidth the target width of the new bitmap. The image is downsampled by the
     *                 smaller of the width and height ratios.
     * @param maxHeight the target height of the new bitmap.
     * @return a new bitmap instance which contains the image data.
     */
    @Override
    public final Bitmap render(final Bitmap.Config preferredConfig, final int maxWidth,
                               final int maxHeight) {
        /*
         * Start by reading only the bounds in order to pick the sample size.
         */
        BitmapFactory.Options temp = new BitmapFactory.Options();
        byte[] bytes = getJpegBytes();

        temp.inJustDecodeBounds = true;
        // Decoding only the bounds returns null and just fills in outWidth and outHeight.
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, temp);

        float scaleX = (float) temp.outWidth / maxWidth;
        float scaleY = (float) temp.outHeight / maxHeight;
        // Truncated, so the sample never shrinks below the target on the smaller-ratio side.
        // BitmapFactory rounds it down to a power of two, and values of 0 or 1 mean no
        // subsampling. Example: 2048x1536 into 640x480 gives 3.2 → 3 → 2, decoded as 1024x768.
        int sampleSize = (int) (scaleX < scaleY ? scaleX : scaleY);
        Log.d(tag, "Image is " + temp.outWidth + "x" + temp.outHeight + "; target " + maxWidth
                        + "x" + maxHeight + "; Sample size will be " + sampleSize);

        /*
         * Now decode the real bitmap, rendering it into the proper configuration, and return it.
         */
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = preferredConfig;
        options.inSampleSize = sampleSize;
        // The result can be larger than maxWidth x maxHeight, so callers must scale it further if
        // they need an exact size.
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
                options);

        return result;
    }

    @Override
    public final void release() {
        /*
         * Nothing to release here; the cache file is deleted on finalization.
         */
    }

    /**
     * Return the jpeg bytes, whether they are held in memory or reloaded from the disk cache.
     * A null is returned if the disk cache file could not be read.
     *
     * @return the jpeg bytes, as described above, or null on failure.
     */
    public final byte[] getJpegBytes() {
        byte[] bytes;

        if (jpegData != null) {
            bytes = jpegData;
        } else {
            try {
                // Nothing read from disk is kept, so every call re-reads the whole file. The
                // length is cast to int.
                bytes = new byte[(int) (cacheFile.length())];
                // The EXIF data is used only for the log line below.
                ExifInterface exif = new ExifInterface(cacheFile.getAbsolutePath());

                Log.d(tag, String.format("Orientation of this jpeg appears to be %d",
                                exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)));

                FileInputStream in = new FileInputStream(cacheFile);
                in.read(bytes, 0, bytes.length);
                in.close();
            } catch (IOException ex) {
                Log.e(tag, "Couldn't reload jpeg from cache! Located at " + cacheFile.toString());
                bytes = null;
            }
        }

        return bytes;
    }

    @Override
    protected final void finalize() throws Throwable {
        try {
            if (cacheFile != null) {
                // Runs only when the garbage collector finalizes this object, so the file stays on
                // disk until then.
                cacheFile.delete();
            }
        } finally {
            super.finalize();
        }
    }
}
