/*
 * Checks the camera sources used below SDK 9 by driving them through Robolectric's camera shadow.
 * One test takes a full three-shot strip on the front camera through the SamsungCameraSources
 * path. It feeds each shot a preview frame of its own brightness and reads the saved strip back.
 * Other tests probe each source's camera list and what opening a facing does, and the last checks
 * YuvDecoder on a tiny frame. The SDK field, camera parameters and settings are all set before the
 * booth or source is created.
 */
package com.welvotec.pocketbooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;

import com.google.common.base.Optional;
import com.welvotec.pocketbooth.camera.CameraFacing;
import com.welvotec.pocketbooth.camera.CameraSession;
import com.welvotec.pocketbooth.camera.CameraSource;
import com.welvotec.pocketbooth.camera.CameraUnavailableException;
import com.welvotec.pocketbooth.camera.HtcCameraSources;
import com.welvotec.pocketbooth.camera.MotorolaCameraSources;
import com.welvotec.pocketbooth.camera.SamsungCameraSources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

/** The camera sources that CameraSourceFactory picks below SDK 9. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OlderCameraTest {
    /** A 640x480 yuv420sp preview frame of one luma, with neutral chroma. */
    private static byte[] frame(int luma) {
        // yuv420sp keeps a full-size luma plane followed by interleaved chroma for a quarter of
        // the pixels, so 640x480 takes 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[640 * 480 * 3 / 2];
        Arrays.fill(frame, 0, 640 * 480, (byte) luma);
        // Chroma 128 is the zero point, so every pixel decodes to a grey of the given luma.
        Arrays.fill(frame, 640 * 480, frame.length, (byte) 128);
        return frame;
    }

    @Test
    public void theSamsungFrontCameraTakesTheStripFromPreviewFrames() throws Exception {
        // The SDK field is overwritten by reflection so the app sees SDK 8 and takes the older
        // camera path.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK", "8");
        Device.phone(false);
        // The front camera depends on the camera-id parameter being present on the default camera;
        // the second test shows the front camera dropped once it is removed.
        Camera.open().getParameters().set("camera-id", "1");
        Device.setting("PB_IMAGE_CAPTURE_DEVICE_POSITION", "ImageCaptureDeviceFront");
        Device.setting("PB_FRAME_FORMAT", "PhotoStripSize1x3");
        Device.setting("PB_SHOT_DELAY", "OneSecond");
        Booth booth = Device.booth();
        Device.createSurface(booth);
        CameraSession session = ((BoothCameraView) booth.findViewById(R.id.CameraView)).getCamera();
        assertTrue(session.isFrontFacing());
        // Choosing the front camera leaves camera-id at 2 on the session's camera, where the back
        // camera gets 1.
        assertEquals("2", session.getCamera().getParameters().get("camera-id"));

        booth.findViewById(R.id.PhotoStartButton).performClick();
        int[] lumas = {40, 120, 220};
        File dir = new File(Environment.getExternalStorageDirectory(), "PocketBooth");
        // The lambda is polled until it returns true, with 20000 as the limit handed to
        // Device.passUntil.
        Device.passUntil(() -> {
            // The device hands the one-shot preview callback the next frame of each shot.
            if (booth.photoIndex < booth.photoCount - booth.remainingPhotos) {
                shadowOf(session.getCamera()).invokePreviewCallback(frame(lumas[booth.photoIndex]));
            }
            // Done only when a strip file exists and the image processor has no task left, so the
            // file is complete before it is decoded.
            return dir.list().length > 0 && booth.app.imageProcessor.getCurrentTask() == null;
        }, 20000);

        Bitmap strip = BitmapFactory.decodeFile(new File(dir, dir.list()[0]).getPath());
        // Three slots of 180 pixels each make up the 540 height.
        assertEquals(540, strip.getHeight());
        int[] slots = new int[3];
        for (int i = 0; i < 3; i++) {
            // Rows 90, 270 and 450 are the middles of the three slots; on a grey pixel the green
            // channel follows the luma.
            slots[i] = Color.green(strip.getPixel(120, 180 * i + 90));
        }
        // Strictly rising green means frame 0 landed in the top slot and frame 2 in the bottom
        // one.
        assertTrue(slots[0] < slots[1] && slots[1] < slots[2]);
    }

    @Test
    public void theSamsungSourceSetsCameraIdAndDropsAFrontCameraWithoutIt() {
        Device.phone(false);
        CameraSource source = SamsungCameraSources.create();
        // With camera-id present the source lists both facings.
        assertEquals(2, source.getCameras().size());
        Camera back = source.open(Optional.of(CameraFacing.CameraFacingBack)).getCamera();
        // Opening the back camera sets camera-id to 1.
        assertEquals("1", back.getParameters().get("camera-id"));
        // The back camera is released before camera 0 is opened again below.
        back.release();

        // Taking camera-id off camera 0 leaves the source no way to reach the front camera.
        Camera.open(0).getParameters().remove("camera-id");
        try {
            source.open(Optional.of(CameraFacing.CameraFacingFront)).getCamera();
            fail();
        } catch (CameraUnavailableException expected) {
            // The failed open also drops the front camera from this source's list and turns
            // SamsungCameraSources.hasFrontCamera() false.
            assertEquals(1, source.getCameras().size());
            assertTrue(!SamsungCameraSources.hasFrontCamera());
        }
        try {
            // A second front request still throws, and a source created afterwards lists only one
            // camera, so the loss outlasts this instance.
            source.open(Optional.of(CameraFacing.CameraFacingFront));
            fail();
        } catch (CameraUnavailableException expected) {
            assertEquals(1, SamsungCameraSources.create().getCameras().size());
        }
    }

    @Test
    public void withoutTheVendorClassAReflectiveSourceListsAndOpensOnlyTheBackCamera() {
        Device.phone(false);
        // Both reflective sources must show the same back-only behaviour.
        for (CameraSource source : new CameraSource[] {HtcCameraSources.create(), MotorolaCameraSources.create()}) {
            assertEquals(1, source.getCameras().size());
            CameraSession session = source.open(Optional.of(CameraFacing.CameraFacingBack));
            session.startPreview();
            // Camera 0 is the back camera the shadow opened.
            assertEquals(0, ShadowCamera.getLastOpenedCameraId());
            assertTrue(shadowOf(session.getCamera()).isPreviewing());
            session.release();
            try {
                source.open(Optional.of(CameraFacing.CameraFacingFront)).getCamera();
                fail();
            } catch (CameraUnavailableException expected) {
            }
            // A request with no facing gets the back camera.
            assertEquals(CameraFacing.CameraFacingBack, source.open(Optional.absent()).getCameraInfo().getFacing());
        }
    }

    @Test
    public void yuvDecodesLumaAndChromaIntoArgb() {
        // Two pixels wide, two high: luma 16 (black) and 235 (254 after the fixed-point scale) with
        // neutral chroma, then a red chroma under luma 81.
        int white = Color.rgb(254, 254, 254);
        int[] rgb = new int[4];
        // The six bytes are four luma values for the 2x2 block, then a single chroma pair that all
        // four pixels share.
        YuvDecoder.yuvToArgb(new byte[] {16, (byte) 235, 16, (byte) 235, (byte) 128, (byte) 128}, 2, 2, rgb);
        assertEquals(Arrays.toString(new int[] {Color.BLACK, white, Color.BLACK, white}), Arrays.toString(rgb));
        YuvDecoder.yuvToArgb(new byte[] {81, 81, 81, 81, (byte) 240, 90}, 2, 2, rgb);
        // The chroma pair covers the whole block, so the first pixel stands for the rest.
        assertEquals(Color.rgb(254, 0, 0), rgb[0]);
    }
}
