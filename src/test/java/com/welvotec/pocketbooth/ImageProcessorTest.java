/*
 * Robolectric tests that push one picture through ImageProcessor and find which side of slot 0
 * came out red. A half-red, half-blue JPEG is tagged with an EXIF orientation, paired with a fixed
 * camera facing and orientation and a display rotation, processed into a strip, and sampled at
 * four points; the side that is clearly red shows the turn that was applied.
 */
package com.welvotec.pocketbooth;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.ExifInterface;

import com.welvotec.pocketbooth.camera.CameraFacing;
import com.welvotec.pocketbooth.camera.FixedCameraInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** How a picture is turned into its slot: EXIF orientation, then the camera's rotation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageProcessorTest {
    /** A 320x240 JPEG, red on its left half and blue on its right, with an EXIF orientation. */
    private static byte[] picture(int exifOrientation) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(0, 0, 160, 240, red);
        File file = File.createTempFile("exif", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        // The tag is written into the saved file and the bytes are read back, so the JPEG carries
        // it.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(exifOrientation));
        exif.saveAttributes();
        return Files.readAllBytes(file.toPath());
    }

    /** The side of slot 0 (240x180) that shows red: "left", "right", "top" or "bottom". */
    private static String redSide(int exifOrientation, CameraFacing facing, int cameraOrientation, int displayRotation)
            throws Exception {
        PBApplication app = (PBApplication) RuntimeEnvironment.getApplication();
        ImageProcessor processor = new ImageProcessor(app);
        // Symmetric camera info with the given facing and orientation; the last argument is the
        // display rotation.
        processor.addImage(new PendingImage(new CachedJpeg(app, picture(exifOrientation)),
                FixedCameraInfo.createSymmetric(facing, cameraOrientation), displayRotation));
        Bitmap strip = processor.process(new ProcessTask(processor));
        String[] sides = {"left", "right", "top", "bottom"};
        // Points 40 in from the left and right edges at mid-height, and 30 in from the top and
        // bottom at mid-width.
        int[][] points = {{40, 90}, {200, 90}, {120, 30}, {120, 150}};
        for (int i = 0; i < sides.length; i++) {
            int pixel = strip.getPixel(points[i][0], points[i][1]);
            // The 200 and 60 bounds leave room for JPEG noise while still telling red from blue.
            if (Color.red(pixel) > 200 && Color.blue(pixel) < 60) {
                return sides[i];
            }
        }
        // Returned when no sampled point is clearly red.
        return "none";
    }

    @Test
    public void exifOrientationTurnsThePictureUpright() throws Exception {
        // EXIF 1 leaves the picture as it is, 3 turns it half round, 6 puts the left side on top
        // and 8 puts it at the bottom.
        assertEquals("left", redSide(1, CameraFacing.CameraFacingBack, 0, 0));
        assertEquals("right", redSide(3, CameraFacing.CameraFacingBack, 0, 0));
        assertEquals("top", redSide(6, CameraFacing.CameraFacingBack, 0, 0));
        assertEquals("bottom", redSide(8, CameraFacing.CameraFacingBack, 0, 0));
    }

    @Test
    public void theCameraRotationTurnsBackAndFrontPicturesOppositeWays() throws Exception {
        // A back camera at 90 turns the left side to the top, like EXIF 6.
        assertEquals("top", redSide(1, CameraFacing.CameraFacingBack, 90, 0));
        // The display rotation is taken off the back camera's and added to the front camera's.
        assertEquals("left", redSide(1, CameraFacing.CameraFacingBack, 90, 90));
        // Back: 90 less 90 is 0, so red stays left; front: 90 plus 90 is 180, a half turn, so red
        // lands right.
        assertEquals("right", redSide(1, CameraFacing.CameraFacingFront, 90, 90));
    }
}
