/*
 * Robolectric tests of the Booth activity from end to end, with cameras, storage, the preview
 * surface and time supplied by Device and a shadow camera. They cover a full four-shot strip being
 * framed, saved and handed to the viewer; how the preview is opened, placed and given its flash
 * mode; falling back to and switching between cameras; refusing a strip when storage is read-only
 * or a strip is still being processed; button click sounds; and how the console places controls in
 * image coordinates.
 */
package com.welvotec.pocketbooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.SoundPool;
import android.hardware.Camera;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.welvotec.pocketbooth.camera.CameraFacing;
import com.welvotec.pocketbooth.widgets.ButtonSoundListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import stubs.ShadowLensCamera;

/**
 * Native graphics mode makes bitmaps really encode and decode, so pixel values in the saved strip
 * can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowLensCamera.class)
public class BoothTest {
    @Test
    public void takesAFramedStripOfFourAndOpensTheViewer() throws Exception {
        Device.phone(false);
        Device.setting("PB_SHOT_DELAY", "OneSecond");
        // Black and white tone, checked below by nearly equal red, green and blue in every slot.
        Device.setting("PB_PHOTO_TONE", "PhotoToneBandW");
        // The four sources, white, red, black and green, end up in slots 0 to 3, which the
        // brightness order checked below relies on.
        ShadowLensCamera.putInFront(Device.jpeg(Color.WHITE, 320, 240), Device.jpeg(Color.RED, 320, 240),
                Device.jpeg(Color.BLACK, 320, 240), Device.jpeg(Color.GREEN, 320, 240));
        Booth booth = Device.booth();
        Device.createSurface(booth);

        booth.findViewById(R.id.PhotoStartButton).performClick();
        // The preferences button is disabled as soon as a strip starts.
        assertTrue(!booth.findViewById(R.id.PrefsButton).isEnabled());
        assertEquals(R.drawable.redlight_on, shadowOf(((ImageView) booth.findViewById(R.id.BoothConsoleLight))
                .getDrawable()).getCreatedFromResId());
        // The strip is saved under PocketBooth on external storage, and the test watches that
        // directory.
        File dir = new File(Environment.getExternalStorageDirectory(), "PocketBooth");
        // Waits until a file appears and processing is done, at most 20 seconds.
        Device.passUntil(() -> dir.list().length > 0 && booth.app.imageProcessor.getCurrentTask() == null, 20000);

        // A finished strip starts the StripViewer activity.
        Intent viewer = shadowOf(booth).getNextStartedActivity();
        assertEquals(StripViewer.class.getName(), viewer.getComponent().getClassName());
        String[] names = dir.list();
        assertEquals(1, names.length);
        // The name is fourteen digits followed by .jpg.
        assertTrue(names[0].matches("\\d{14}\\.jpg"));
        Bitmap strip = BitmapFactory.decodeFile(new File(dir, names[0]).getPath());
        // 240 by 720 gives four slots of 180 rows each; the sample points below are slot centres
        // at x 120 and y 90, 270, 450 and 630.
        assertEquals(240, strip.getWidth());
        assertEquals(720, strip.getHeight());
        int[] slots = new int[4];
        for (int i = 0; i < 4; i++) {
            int pixel = strip.getPixel(120, 180 * i + 90);
            slots[i] = Color.red(pixel);
            assertTrue(Math.abs(Color.red(pixel) - Color.green(pixel)) < 8);
            assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 8);
        }
        // The grey levels follow the sources' luminance: white, then green, then red, then black,
        // which are slots 0, 3, 1 and 2.
        assertTrue(slots[0] > slots[3] && slots[3] > slots[1] && slots[1] > slots[2]);
        // Points 2 pixels from the left and top edges are dark, so the frame covers the border
        // around the pictures.
        assertTrue(Color.red(strip.getPixel(2, 360)) < 30);
        assertTrue(Color.red(strip.getPixel(120, 2)) < 30);
    }

    @Test
    public void previewOpensTheChosenCameraIntoTheHoleWithItsFlashAndIcons() throws Exception {
        Device.phone(false);
        Device.setting("PB_FLASH_CONFIGURATION", "CameraFlashOn");
        Booth booth = Device.booth();
        BoothCameraView view = (BoothCameraView) booth.findViewById(R.id.CameraView);
        Camera camera = view.getCamera().getCamera();
        Camera.Parameters parameters = camera.getParameters();
        // The camera is given a list of flash modes and starts at auto, so on can only come from
        // the CameraFlashOn setting.
        parameters.set("flash-mode-values", "auto,on,off");
        parameters.set("flash-mode", "auto");
        camera.setParameters(parameters);
        // Creating the surface opens the preview with the flash setting applied.
        Device.createSurface(booth);

        assertEquals("on", camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isPreviewing());
        // The 1x4 hole, (78,128)-(282,408) less the (20,45) margin, scaled to the view's height.
        assertEquals(new Rect(58, 81, 262, 356), view.previewArea);
        View surface = view.getChildAt(0);
        // The surface view covers at least the preview area on both axes.
        assertTrue(surface.getLeft() <= 58 && surface.getRight() >= 262);
        assertTrue(surface.getTop() <= 81 && surface.getBottom() >= 356);
        // With only a back camera the switch button is gone, and with no saved strip the viewer
        // button is invisible.
        assertEquals(View.GONE, booth.findViewById(R.id.SwitchCameraButton).getVisibility());
        assertEquals(View.INVISIBLE, booth.findViewById(R.id.StripViewerButton).getVisibility());
        assertEquals(R.drawable.pictype_fourphotos, shadowOf(((ImageView) booth.findViewById(R.id.BoothConsolePicType))
                .getDrawable()).getCreatedFromResId());

        // An existing file in the picture directory makes a new booth show the viewer button; the
        // 1x3 setting changes the console icon.
        new File(PictureStorage.getInstance(booth).getPictureDir(), "20261215120000.jpg").createNewFile();
        Device.setting("PB_FRAME_FORMAT", "PhotoStripSize1x3");
        booth = Device.booth();
        assertEquals(View.VISIBLE, booth.findViewById(R.id.StripViewerButton).getVisibility());
        assertEquals(R.drawable.pictype_threephotos, shadowOf(((ImageView) booth.findViewById(R.id.BoothConsolePicType))
                .getDrawable()).getCreatedFromResId());

        // Opening again lets go of the camera that is held.
        view = (BoothCameraView) booth.findViewById(R.id.CameraView);
        Camera held = view.getCamera().getCamera();
        view.openCamera(booth.getRequestedOrientation());
        assertTrue(shadowOf(held).isReleased());
    }

    @Test
    public void anUnavailableCameraFallsBackToTheOtherFacingAndStoresIt() {
        // Only a back camera is registered, so asking for the front one must fall back.
        Device.phone(false);
        Device.setting("PB_IMAGE_CAPTURE_DEVICE_POSITION", "ImageCaptureDeviceFront");
        Booth booth = Device.booth();
        Device.createSurface(booth);

        // Camera 0 is opened and the stored position becomes back.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(CameraFacing.CameraFacingBack, AppSettings.getInstance(booth).getCameraPosition());
    }

    @Test
    public void refusesAStripWithoutWritableStorageOrWhileProcessing() {
        Device.phone(false);
        Booth booth = Device.booth();
        Device.createSurface(booth);
        // Read-only storage refuses the strip with a toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
        booth.findViewById(R.id.PhotoStartButton).performClick();
        assertEquals(booth.getString(R.string.no_storage_refuse_to_take_picture), ShadowToast.getTextOfLatestToast());
        // The preferences button stays enabled because the strip never started.
        assertTrue(booth.findViewById(R.id.PrefsButton).isEnabled());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageProcessor busy = new ImageProcessor(booth.app);
        // A processor with a current task counts as busy.
        busy.currentTask = new ProcessTask(busy);
        booth.app.imageProcessor = busy;
        booth.findViewById(R.id.PhotoStartButton).performClick();
        assertEquals(booth.getString(R.string.still_processing_last_strip), ShadowToast.getTextOfLatestToast());
        assertTrue(booth.findViewById(R.id.PrefsButton).isEnabled());
        // The busy processor is kept, not replaced by a new one.
        assertEquals(busy, booth.app.imageProcessor);
    }

    @Test
    public void switchesToTheOtherCameraAndBackWhenTheFrontOneFails() {
        // phone(true) registers the front camera as id 1, which makes the switch button visible.
        Device.phone(true);
        Booth booth = Device.booth();
        Device.createSurface(booth);
        View switchButton = booth.findViewById(R.id.SwitchCameraButton);
        assertEquals(View.VISIBLE, switchButton.getVisibility());

        switchButton.performClick();
        // The surface is created again so the switched camera is opened.
        Device.createSurface(booth);
        assertEquals(CameraFacing.CameraFacingFront, AppSettings.getInstance(booth).getCameraPosition());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        BoothCameraView view = (BoothCameraView) booth.findViewById(R.id.CameraView);
        assertTrue(shadowOf(view.getCamera().getCamera()).isPreviewing());

        // A failure of the front camera goes back to the back camera, reopens it and stores that
        // choice.
        booth.onCameraFailed();
        assertEquals(CameraFacing.CameraFacingBack, AppSettings.getInstance(booth).getCameraPosition());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }

    @Test
    public void buttonsClickDownOnPressAndUpOnRelease() {
        Device.phone(false);
        Booth booth = Device.booth();
        Device.createSurface(booth);
        // The pool is read from ButtonSoundListener's static field, which phone set to a fresh
        // pool; clearing it drops sounds played during setup.
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(ButtonSoundListener.class, "soundPool"));
        pool.clearPlayed();

        // Pressing plays only the down sound; the up sound waits for the release.
        touch(booth.findViewById(R.id.StripViewerButton), MotionEvent.ACTION_DOWN);
        assertTrue(pool.wasResourcePlayed(R.raw.button_click_down));
        assertTrue(!pool.wasResourcePlayed(R.raw.button_click_up));
        touch(booth.findViewById(R.id.StripViewerButton), MotionEvent.ACTION_UP);
        assertTrue(pool.wasResourcePlayed(R.raw.button_click_up));

        // The start button has its own pair of sounds.
        touch(booth.findViewById(R.id.PhotoStartButton), MotionEvent.ACTION_DOWN);
        touch(booth.findViewById(R.id.PhotoStartButton), MotionEvent.ACTION_UP);
        assertTrue(pool.wasResourcePlayed(R.raw.take_photo_button_click_down));
        assertTrue(pool.wasResourcePlayed(R.raw.take_photo_button_click_up));

        // The viewer's back button uses the same button sounds as the booth.
        StripViewer viewer = Robolectric.buildActivity(StripViewer.class).setup().get();
        pool.clearPlayed();
        touch(viewer.findViewById(R.id.DeliveryBack), MotionEvent.ACTION_DOWN);
        assertTrue(pool.wasResourcePlayed(R.raw.button_click_down));
    }

    private static void touch(View view, int action) {
        // A touch at (1, 1) with no meta state; press and release are sent as separate events.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
    }

    @Test
    public void theConsoleFillsTheScreenAndPlacesEachControlByImageCoordinates() {
        Device.phone(false);
        Booth booth = Device.booth();
        View layout = booth.findViewById(R.id.CameraView).getRootView().findViewById(android.R.id.content);
        int width = layout.getWidth();
        int height = layout.getHeight();
        // The console image is 320 by 480, scaled by the smaller ratio and centred horizontally;
        // for example a 480 by 800 content area gives scale 1.5 and left 0.
        double scale = Math.min(width / 320.0, height / 480.0);
        int left = (int) Math.floor((width - 320 * scale) / 2);

        View start = booth.findViewById(R.id.PhotoStartButton);
        // The start button spans image x 115 to 205 and y 385 to 445; starts round down, ends
        // round up, with one pixel of tolerance.
        assertEquals(left + (int) (115 * scale), start.getLeft(), 1);
        assertEquals(left + (int) Math.ceil(205 * scale), start.getRight(), 1);
        assertEquals((int) (385 * scale), start.getTop(), 1);
        assertEquals((int) Math.ceil(445 * scale), start.getBottom(), 1);
        // The camera view spans the whole content width, not only the scaled console.
        assertEquals(width, booth.findViewById(R.id.CameraView).getWidth());
    }
}
