/*
 * Composes queued camera stills into one photo-strip bitmap, then applies tone, frame and texture
 * effects chosen from preferences. Callers queue images with addImage, then call startTask. The
 * task's background work calls process, which wraps renderImages with analytics error reporting.
 * renderImages drains the pending list, and flips, rotates, crops and scales each still into its
 * own horizontal slot. It then applies the tone filter, draws the frame slices with their mirror
 * images and adds an optional matte overlay. Between steps it polls the task's stop flag,
 * recycling bitmaps and returning null once a stop is requested.
 */
package com.welvotec.pocketbooth;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Region;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.drew.imaging.ImageMetadataReader;
import com.drew.metadata.Metadata;
import com.drew.metadata.MetadataException;
import com.drew.metadata.exif.ExifDirectory;
import com.flurry.android.FlurryAgent;
import com.welvotec.pocketbooth.camera.CameraFacing;
import com.welvotec.pocketbooth.filters.ContrastFilter;
import com.welvotec.pocketbooth.filters.HslFilter;
import com.welvotec.pocketbooth.filters.OverlayFilter;
import com.welvotec.pocketbooth.filters.VintageFilter;
import com.welvotec.pocketbooth.filters.WarmFilter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;

public class ImageProcessor {
    /**
     * Supplies the context and the resources for frame slices and textures. PhotoSettings also
     * reads it in its constructor.
     */
    protected PBApplication app;
    /**
     * Default shared preferences, from which PhotoSettings reads the PB_ keys.
     */
    protected SharedPreferences prefs;
    /**
     * Log tag that ProcessTask and PhotoSettings share.
     */
    protected String tag = "PocketBooth";
    /**
     * Chosen again on every render from the memory class, and dropped to RGB_565 if the strip
     * bitmap can't be allocated. Stills are rendered in the same format.
     */
    public Bitmap.Config config = Bitmap.Config.ARGB_8888;

    /**
     * PendingImage queue that addImage fills and renderImages empties, including when a stop is
     * requested.
     */
    ArrayList pending = new ArrayList();
    /**
     * Set by startTask and set back to null by ProcessTask.onPostExecute.
     */
    protected ProcessTask currentTask = null;
    /**
     * Built once from preferences by the constructor.
     */
    public PhotoSettings settings;

    /**
     * Returns the angle in degrees, then the x and y scales. Unreadable metadata gives {0, 1, 1}:
     * no rotation, no flip. Cases 2, 5 and 7 keep the starting -1.
     */
    private static float[] readExifTransform(CachedJpeg imageSource) {
        Metadata metadata;
        float scaleY = 1.0F;
        int angle = 0;
        float scaleX = -1.0F;
        byte[] jpegData = imageSource.getJpegBytes();

        try {
            metadata = ImageMetadataReader.readMetadata(new BufferedInputStream(new ByteArrayInputStream(jpegData)));
        } catch (Exception e) {
            e.printStackTrace();
            return new float[]{0.0F, 1.0F, 1.0F};
        }

        ExifDirectory directory = (ExifDirectory) metadata.getDirectory(ExifDirectory.class);

        int orientation;

        try {
            orientation = directory.getInt(ExifDirectory.TAG_ORIENTATION);
        } catch (MetadataException ignored) {
            orientation = -1;
        }

        // Any value outside 1 to 8 falls to the default case, which gives no rotation and no flip.
        // This includes the -1 set when the tag can't be read.
        switch (orientation > 0 && orientation <= 8 ? orientation : 1) {
            case 2:
                break;
            case 3:
                angle = 180;
                scaleX = 1.0F;
                break;
            case 4:
                scaleY = -1.0F;
                scaleX = 1.0F;
                break;
            case 5:
                scaleX = -1.0F;
                angle = 270;
                break;
            case 6:
                angle = 90;
                scaleX = 1.0F;
                break;
            case 7:
                angle = 90;
                break;
            case 8:
                angle = 270;
                scaleX = 1.0F;
                break;
            default:
                scaleX = 1.0F;
                break;
        }

        return new float[]{angle, scaleX, scaleY};
    }

    /**
     * Combines the camera's display orientation with the image's rotation offset, in degrees.
     * Front cameras add the offset and other cameras subtract it. The extra +360 and %360 bring a
     * negative front-camera sum back into 0 to 359. Example: front camera, orientation 0, offset
     * -90 gives -90 % 360 = -90, and then 270. Back camera, orientation 90, offset 180 gives (90 -
     * 180 + 360) % 360 = 270.
     */
    private static int rotationFor(PendingImage img) {
        int ret;
        int orientation = img.info.getDisplayOrientation();
        int exif = img.rotationOffset;

        if (img.info.getFacing() == CameraFacing.CameraFacingFront) {
            ret = (orientation + exif) % 360;
        } else {
            ret = (orientation - exif + 360) % 360;
        }

        ret += 360;
        ret %= 360;
        return ret;
    }

    /**
     * Returns the finished strip, or null when a stop is requested. The caller owns the returned
     * bitmap. Every pending image is removed from the queue whichever way the method ends.
     */
    private Bitmap renderImages(ProcessTask task) {
        Bitmap destBitmap = null;
        Matrix matrix;
        Canvas destCanvas = null;
        int i, h, w, paddingTop = 0;

        h = this.settings.imageHeight;
        w = this.settings.imageWidth;

        Context context = this.app.getApplicationContext();

        // Build.VERSION.SDK is a string. Below Eclair a fixed memory class is used.
        MemoryClassProvider provider = (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR) ? new LegacyMemoryClassProvider(context) : new ModernMemoryClassProvider(context);

        // The memory class is in megabytes. Classes above 20 get ARGB_8888 at 4 bytes per pixel,
        // and others get RGB_565 at 2 bytes per pixel.
        if (provider.getMemoryClass() > 20) {
            this.config = Bitmap.Config.ARGB_8888;
        } else {
            this.config = Bitmap.Config.RGB_565;
        }

        Log.d(this.tag, "Start processing");

        PBApplication.logMemoryUsage();

        // If the RGB_565 retry also runs out of memory, that OutOfMemoryError is not caught here
        // and reaches process.
        try {
            destBitmap = Bitmap.createBitmap(this.settings.stripWidth, this.settings.stripHeight, this.config);
        } catch (OutOfMemoryError e) {
            Log.w(this.tag, "Not enough memory for ARGB_8888 Bitmaps; trying RGB_565");
            this.config = Bitmap.Config.RGB_565;
            destBitmap = Bitmap.createBitmap(this.settings.stripWidth, this.settings.stripHeight, this.config);
        }

        destCanvas = new Canvas(destBitmap);

        // Filters stills while they are scaled.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

        i = this.pending.size();
        while (!this.pending.isEmpty()) {
            // Images are taken from the end of the list while i counts down, so each one lands in
            // the slot matching its insertion order. With three images A, B, C, the first pass
            // gets i = 2 and draws C into the bottom slot, and A ends in slot 0.
            i--;
            PendingImage pendingImage = (PendingImage) this.pending.remove(this.pending.size() - 1);
            ImageSource imageSource = pendingImage.image;

            // After a stop, the loop keeps running only to release each remaining source, which
            // leaves the queue empty.
            if (task.isStopRequested()) {
                Log.d(this.tag, "cancelled at 1");
                imageSource.release();
                System.gc();
            } else {
                Log.d(this.tag, "Processing image " + i);
                Log.d(this.tag, "Starting image process " + i);
                PBApplication.logMemoryUsage();

                // Sources other than CachedJpeg carry no EXIF data and keep this identity
                // transform.
                float[] transform = new float[]{0.0F, 1.0F, 1.0F};

                if (pendingImage.image instanceof CachedJpeg) {
                    transform = readExifTransform((CachedJpeg) pendingImage.image);
                }

                // Adds the camera rotation to the EXIF angle. Example: rotationFor 90 plus EXIF 90
                // gives 180, and 270 plus 180 gives 450 % 360 = 90.
                transform[0] = (rotationFor(pendingImage) + (int) transform[0] + 360) % 360;
                int rot = (int) transform[0];
                float scaleX = transform[1];
                float scaleY = transform[2];

                matrix = new Matrix();
                // The flip comes before the rotation, and both act about the origin. The center
                // matrix below re-centres the result.
                matrix.postScale(scaleX, scaleY);
                matrix.postRotate(rot);

                /* Basically we're trying to reason out pre-transform
                 * dimensions from post-transform ones. */
                Matrix unrotate = new Matrix();
                // Undoes only the camera rotation to find the size to request from the source.
                // Example: a 600x400 slot with rotationFor 90 maps (600, 400) through a 270-degree
                // rotation to (400, -600). Taking absolute values gives a 400x600 request.
                unrotate.postRotate(360 - rotationFor(pendingImage));

                float[] rotatedDestPts = new float[]{this.settings.imageWidth, this.settings.imageHeight};
                float[] unrotatedDestPts = new float[rotatedDestPts.length];
                unrotate.mapPoints(unrotatedDestPts, rotatedDestPts);

                // The source may return a size other than the one requested. Later steps use the
                // bitmap's actual width and height.
                Bitmap curStill = imageSource.render(this.config, (int) Math.abs(unrotatedDestPts[0]), (int) Math.abs(unrotatedDestPts[1]));
                System.gc();

                if (task.isStopRequested()) {
                    Log.d(this.tag, "cancelled at 2");
                    curStill.recycle();
                    System.gc();
                } else {
                    Log.d(this.tag, String.format("Image seems to be %dx%d", curStill.getWidth(), curStill.getHeight()));

                    float[] imagePts = new float[]{curStill.getWidth(), curStill.getHeight()};
                    float[] dstPts = new float[imagePts.length];
                    // Maps the far corner through the flip and rotation. Its absolute values give
                    // the transformed size. Example: a 480x640 still rotated 90 degrees maps to
                    // (-640, 480), so the size is 640x480.
                    matrix.mapPoints(dstPts, imagePts);
                    for (int j = 0; j < dstPts.length; ++j) {
                        dstPts[j] = Math.abs(dstPts[j]);
                    }

                    // Moves the still's centre to the origin, applies the flip and rotation there,
                    // then shifts it so the transformed image starts at (0, 0).
                    Matrix center = new Matrix();
                    center.postTranslate(-imagePts[0] / 2.0F, -imagePts[1] / 2.0F);
                    center.postConcat(matrix);
                    center.postTranslate(dstPts[0] / 2.0F, dstPts[1] / 2.0F);

                    float imageAspect = dstPts[0] / dstPts[1];
                    float stripAspect = (float) w / h;
                    float scaledWidth;
                    float scaledHeight;

                    // Keeps the whole dimension on the side where the image is relatively
                    // narrower, and crops the other side to the slot's aspect. Example: a 640x480
                    // image (aspect 1.333) in a 600x400 slot (aspect 1.5) keeps width 640. The
                    // height becomes (int)(640 / 1.5) = 426.
                    if (stripAspect > imageAspect) {
                        scaledWidth = dstPts[0];
                        scaledHeight = (int) (scaledWidth / stripAspect);
                    } else {
                        scaledHeight = dstPts[1];
                        scaledWidth = (int) (scaledHeight * stripAspect);
                    }

                    Log.d(this.tag, String.format("Cropping to %fx%f", scaledWidth, scaledHeight));
                    float dx = dstPts[0] - scaledWidth;
                    float dy = dstPts[1] - scaledHeight;
                    // Centres the crop. In the example above, dy = 54, so 27 rows are trimmed from
                    // the top and 27 from the bottom.
                    center.postTranslate(-dx / 2.0F, -dy / 2.0F);
                    // Fits the cropped width to the slot width: 600 / 640 = 0.9375 in the example.
                    float scale = (float) w / scaledWidth;
                    center.postScale(scale, scale);
                    // Slot i starts at row h * i. For example, slot 2 of 400-pixel slots starts at
                    // row 800.
                    center.postTranslate(0.0F, h * i);
                    destCanvas.save();
                    // REPLACE confines drawing to this slot's band, so parts of a scaled still
                    // outside the crop don't paint over neighbouring slots.
                    destCanvas.clipRect(0.0F, h * i, w, h * i + h, Region.Op.REPLACE);
                    // setMatrix replaces the canvas matrix rather than adding to it. The restore
                    // below resets both the matrix and the clip before the next still.
                    destCanvas.setMatrix(center);
                    destCanvas.drawBitmap(curStill, 0.0F, 0.0F, paint);
                    destCanvas.restore();
                    // Each still is recycled straight after drawing, so at most one still is held
                    // alongside the strip.
                    curStill.recycle();
                    System.gc();
                    Log.d(this.tag, "Recycled image");
                    PBApplication.logMemoryUsage();
                }
            }
        }
        Log.d(this.tag, "Cleared images");
        System.gc();
        PBApplication.logMemoryUsage();

        if (task.isStopRequested()) {
            Log.d(this.tag, "cancelled at 3");
            destBitmap.recycle();
            System.gc();
        } else {
            Log.d(this.tag, "Prepared argbPixels");
            PBApplication.logMemoryUsage();
            System.gc();

            Log.d(this.tag, "Apply contrast filter");

            // Only these three tone values apply a filter, and any other value leaves the colours
            // unchanged. For sepia, contrast at 1.15 is applied before the warm filter.
            if (this.settings.photoTone.equals("PhotoToneBandW")) {
                VintageFilter vf = new VintageFilter();
                vf.apply(destBitmap);
            } else if (this.settings.photoTone.equals("PhotoToneSepia")) {
                ContrastFilter cf = new ContrastFilter(1.15F);
                cf.apply(destBitmap);
                WarmFilter wf = new WarmFilter();
                wf.apply(destBitmap);
            } else if (this.settings.photoTone.equals("PhotoToneOld")) {
                HslFilter hf = new HslFilter();
                hf.apply(destBitmap);
            }

            PBApplication.logMemoryUsage();

            if (!task.isStopRequested()) {
                PBApplication.logMemoryUsage();

                // frameResId is populated in PhotoSettings
                Log.d(this.tag, "Overlay a strip");
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Resources resources = this.app.getResources();
                // Slice names are this full resource name plus a two-digit suffix, for example
                // base_00 and base_01. getIdentifier accepts such a full package:type/entry name
                // with a null type and package.
                String baseResourceName = resources.getResourceName(this.settings.frameResId);
                Matrix rot = new Matrix();
                int numSlices = resources.getInteger(R.integer.stripslice_count);
                for (i = 0; i < numSlices; ++i) {
                    String resourceName = baseResourceName + "_" + String.format("%02d", i);
                    Log.d(this.tag, "Loading slice " + resourceName);

                    if (task.isStopRequested()) {
                        Log.d(this.tag, "cancelled at 5");
                        System.gc();
                    } else {
                        int sliceResId = resources.getIdentifier(resourceName, null, null);
                        Bitmap frameSlice = BitmapFactory.decodeResource(this.app.getResources(), sliceResId, options);

                        // A stop after decoding discards this slice. Later iterations then skip at
                        // the earlier check without loading anything.
                        if (task.isStopRequested()) {
                            frameSlice.recycle();
                            System.gc();
                        } else {
                            Log.d(this.tag, "Loaded a bitmap");
                            PBApplication.logMemoryUsage();

                            rot.reset();
                            // Each slice is drawn below the previous ones, and paddingTop adds up
                            // the heights of the slices drawn so far.
                            rot.postTranslate(0.0F, paddingTop);
                            destCanvas.drawBitmap(frameSlice, rot, null);
                            // Reflects the same slice about the strip's vertical middle. A slice
                            // drawn at the top rows is drawn again upside down at the bottom.
                            rot.postScale(1.0F, -1.0F, this.settings.stripWidth / 2, this.settings.stripHeight / 2);
                            destCanvas.drawBitmap(frameSlice, rot, null);
                            paddingTop += frameSlice.getHeight();
                            frameSlice.recycle();
                            System.gc();
                        }
                    }
                }

                if (task.isStopRequested()) {
                    Log.d(this.tag, "cancelled at 6");
                    destBitmap.recycle();
                    System.gc();
                    return null;
                }

                PBApplication.logMemoryUsage();

                // The matte texture is decoded only for this film stock, applied over the whole
                // strip, then recycled.
                if (this.settings.filmStock.equals("FilmStockMatte")) {
                    Log.d(this.tag, "Apply Matte Filter");
                    BitmapFactory.Options mattOptions = new BitmapFactory.Options();
                    mattOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap matteTexture = BitmapFactory.decodeResource(this.app.getResources(), R.drawable.matte_texture, mattOptions);
                    OverlayFilter mf = new OverlayFilter(matteTexture);
                    mf.apply(destBitmap);
                    matteTexture.recycle();
                }

                System.gc();

                Log.d(this.tag, "Done!");

                // The caller now owns this bitmap. ProcessTask.saveImage recycles it after
                // compressing.
                return destBitmap;
            } else {
                Log.d(this.tag, "cancelled at 4");
                destBitmap.recycle();
                System.gc();
            }
        }
        return null;
    }

    public ImageProcessor(PBApplication app) {
        this.app = app;
        prefs = PreferenceManager.getDefaultSharedPreferences(app.getApplicationContext());
        // Must run after app and prefs are assigned, because the PhotoSettings constructor reads
        // both through this owner.
        settings = new PhotoSettings(this);
    }

    public final Bitmap process(ProcessTask task) {
        Bitmap result;
        // The end-of-event runnable is obtained before rendering starts, so the finally block can
        // run it however rendering ends.
        Runnable flurryEndEvent = PBApplication.getInstance().getAnalytics().createLoggedRunnable(settings);

        // Errors, including OutOfMemoryError, and runtime exceptions are reported to Flurry and
        // then rethrown unchanged. The finally block runs the end runnable on success, on
        // cancellation and on failure.
        try {
            result = this.renderImages(task);
        } catch (Error e) {
            FlurryAgent.onError("processImages", e.getMessage(), ImageProcessor.class.getName());
            throw e;
        } catch (RuntimeException e) {
            FlurryAgent.onError("processImages", e.getMessage(), ImageProcessor.class.getName());
            throw e;
        } finally {
            // Skipped when the analytics call returned no runnable.
            if (flurryEndEvent != null) {
                flurryEndEvent.run();
            }
        }

        return result;
    }

    /**
     * Returns at once. The rendering and saving run in the task's doInBackground, and
     * onPostExecute later sets currentTask back to null.
     */
    public final ProcessTask startTask() {
        this.currentTask = new ProcessTask(this);
        this.currentTask.execute();
        return this.currentTask;
    }

    /**
     * The order of calls decides the slots: the first image added goes into slot 0 at the top.
     */
    public final void addImage(PendingImage image) {
        this.pending.add(image);
    }

    public final ProcessTask getCurrentTask() {
        return this.currentTask;
    }
}
