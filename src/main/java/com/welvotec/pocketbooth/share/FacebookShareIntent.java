package com.welvotec.pocketbooth.share;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.util.Log;

import com.welvotec.pocketbooth.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Hands an image to Facebook as a reduced copy. The copy fits the height and width limits from
 * integer resources, and images narrower than a minimum aspect ratio are padded with white bars.
 * launch takes the stream URI off the shared intent and calls convertForFacebook, which writes the
 * copy as a JPEG in the external cache. launch then puts back either that file's URI or, if
 * conversion returned null, the original URI.
 */
public final class FacebookShareIntent extends ShareIntent {
    public final String tag = "PocketBooth";

    public FacebookShareIntent(Context c, ResolveInfo info, Intent intent) {
        super(c, info, intent);
    }
    
    private Uri convertForFacebook(Uri uri) {        
        // Fetch the stored bitmap at low res:
        Bitmap full;
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel, so the decode needs less memory than ARGB_8888.
        // Transparency is dropped, which JPEG output cannot keep anyway.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        
        ContentResolver resolver = context.getContentResolver();
        
        // A missing or unreadable URI throws FileNotFoundException, an IOException, and ends
        // conversion with null.
        try {
            InputStream stream = resolver.openInputStream(uri);
            full = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
        }
        catch (IOException e) {
            Log.d(tag, "Couldn't load " + uri.toString() + " for facebook conversion");
            return null;
        }

        Resources r = context.getResources();
        
        int max_height = r.getInteger(R.integer.facebook_image_height);
        int max_width = r.getInteger(R.integer.facebook_image_width);
        int aspect_width = r.getInteger(R.integer.facebook_image_aspect_min_width);
        int aspect_height = r.getInteger(R.integer.facebook_image_aspect_min_height);
        
        // Width over height below which an image counts as too narrow. It is used to widen the
        // canvas, not to crop the image.
        float min_aspect = (float)aspect_width / (float)aspect_height;
        
        int source_height = full.getHeight();  
        int source_width = full.getWidth();

        int effective_source_width = source_width;
        
        
        float aspect = (float)source_width / (float)source_height;
        // Suppose min_aspect is 0.75. A 600x1200 image has aspect 0.5, so its effective width
        // becomes 900 and the extra 300 becomes white bars.
        if (aspect < min_aspect) {
            // The image is too tall and narrow. Pretend it's wider than it is.
            effective_source_width = (int)( (float)source_height * min_aspect );
        }
        
        float scale = 1.0f;
        
        // Scale the dimensions to satisfy the height limit:
        if (source_height > max_height) {
            // The height limit comes first, and scale only ever shrinks. An image already within
            // both limits stays at 1.0.
            scale = (float)max_height / (float)source_height;
        }
        
        // Scale them again, if necessary.
        if ( ((float)effective_source_width * scale) > (float)max_width) {
            // This test uses the already-scaled width. So with limits of 720 each, 900x1200 gets
            // scale 0.6 from height, and since 540 <= 720 the scale stays 0.6.
            scale = (float)max_width / (float)effective_source_width;
        } 

        // Sizes are truncated toward zero. Continuing the example, the output is 540x720.
        int destination_width = (int)((float)effective_source_width * scale);
        int destination_height = (int)((float)source_height * scale);
        
        // Draw the new stuff into it
        Bitmap smaller = Bitmap.createBitmap(destination_width, destination_height, Bitmap.Config.RGB_565);
        // The white fill shows through wherever the scaled image does not cover the canvas,
        // forming the side bars.
        smaller.eraseColor(Color.WHITE);
        
        Canvas can = new Canvas(smaller);
                
        Matrix m = new Matrix();
        m.postScale(scale, scale);
        
        // This centers the scaled image by splitting the leftover space evenly. A 600-wide source
        // at 0.6 is 360 wide on a 540 canvas, so it is shifted 90 to the right.
        m.postTranslate( ((float)destination_width - (float)source_width * scale) / 2f, ((float)destination_height - (float)source_height * scale) / 2f);
        
        // FILTER_BITMAP_FLAG turns on bilinear filtering, so the downscaled image is smoothed
        // rather than sampled from the nearest pixel.
        can.drawBitmap(full, m, new Paint(Paint.FILTER_BITMAP_FLAG));
        
        // The decoded bitmap is no longer needed once it is drawn, and recycling it frees its
        // pixel memory before the JPEG is encoded.
        full.recycle();
        
        File tmpFile;
        try {
            // On shared storage, like the strips, not in the private cache that other apps cannot read.
            tmpFile = File.createTempFile("pbatmp", ".jpg", context.getExternalCacheDir());
        }
        catch (IOException e) {
          Log.d(tag, "Couldn't put a temp file in " + context.getExternalCacheDir());
          return null;
        }

        try {
            FileOutputStream fos = new FileOutputStream(tmpFile, false);
            // Quality 100 keeps compression loss low, since the image has already been reduced in
            // size.
            smaller.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.close();
        }
        catch(IOException exception) {
            Log.d(tag, "Couldn't save image to " + tmpFile.toString());
            return null;
        }
        
        smaller.recycle();

        Log.d(tag, "File is at " + tmpFile.toString());
        
        return Uri.fromFile(tmpFile);
    }
    
    @Override
    public final void launch() {        
        // The original URI is swapped for the converted file, and kept when the conversion fails.
        // Since the intent is shared, later launches see this change.
        Uri origUri = (Uri)intent.getParcelableExtra(Intent.EXTRA_STREAM);

        // The extra is removed first so that the re-added URI below replaces it, whichever value
        // is chosen.
        intent.removeExtra(Intent.EXTRA_STREAM);
        
        Uri facebookUri = convertForFacebook(origUri);

        // A null conversion result puts the original URI back, so the share still goes ahead with
        // the full image.
        intent.putExtra(Intent.EXTRA_STREAM, facebookUri != null ? facebookUri : origUri);
        
        context.startActivity(intent);
    }
}
