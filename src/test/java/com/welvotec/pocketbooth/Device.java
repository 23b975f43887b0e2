/*
 * Test helper that builds a fake phone for Robolectric tests and drives it: it registers cameras,
 * mounts storage and resets the app's static singletons, writes preferences, brings up a focused
 * Booth, creates its preview surface, lets real time pass while draining the main looper, and
 * makes single-colour JPEGs. Tests call phone first, because it clears the singletons that the
 * booth and AppSettings.getInstance create.
 */
package com.welvotec.pocketbooth;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceView;

import com.welvotec.pocketbooth.widgets.ButtonSoundListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * The device's part that Robolectric does not play: cameras, storage, the preview surface,
 * window focus and time passing.
 */
final class Device {
    private Device() {
    }

    /** A phone with mounted storage and a back camera at 90 degrees, and a front one at 270 when asked. */
    static void phone(boolean withFront) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        // Camera id 0 is the back camera and id 1 the front; tests compare getLastOpenedCameraId
        // against these ids.
        ShadowCamera.addCameraInfo(0, back);
        if (withFront) {
            Camera.CameraInfo front = new Camera.CameraInfo();
            front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            front.orientation = 270;
            ShadowCamera.addCameraInfo(1, front);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The app's singletons outlive a test in Robolectric's sandbox; a new phone starts afresh.
        ReflectionHelpers.setStaticField(AppSettings.class, "instance", null);
        ReflectionHelpers.setStaticField(PictureStorage.class, "instance", null);
        // A new sound pool and an empty id map, with the cached listener instances cleared, so
        // each test's sound checks start from nothing.
        ReflectionHelpers.setStaticField(ButtonSoundListener.class, "soundPool",
                new SoundPool(4, AudioManager.STREAM_SYSTEM, 0));
        ReflectionHelpers.setStaticField(ButtonSoundListener.class, "soundIds", new HashMap());
        ReflectionHelpers.setStaticField(ButtonSoundListener.class, "buttonInstance", null);
        ReflectionHelpers.setStaticField(ButtonSoundListener.class, "takePhotoInstance", null);
    }

    static void setting(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(key, value).commit();
    }

    /** The booth as the launcher brings it up, focused, before its preview surface exists. */
    static Booth booth() {
        // setup runs the activity up to resumed, and window focus is given separately.
        return Robolectric.buildActivity(Booth.class).setup().windowFocusChanged(true).get();
    }

    /** Creates the preview surface, which starts the camera. */
    static void createSurface(Booth booth) {
        BoothCameraView view = (BoothCameraView) booth.findViewById(R.id.CameraView);
        // Robolectric never creates the surface, so its callback is called by hand with the child
        // SurfaceView's holder.
        view.surfaceCreated(((SurfaceView) view.getChildAt(0)).getHolder());
    }

    /** Lets the timers, the main looper and background tasks run for about ms milliseconds. */
    static void pass(long ms) throws InterruptedException {
        // Runs at least once: each step sleeps 20 ms so background threads get real time, then
        // runs what they posted to the main looper.
        long end = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        } while (System.currentTimeMillis() < end);
    }

    /** Lets time pass until done holds, for at most ms milliseconds. */
    static void passUntil(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before each 50 ms step, so no time passes if it already holds;
        // on timeout it returns without failing, and the caller's assertions report the problem.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            pass(50);
        }
    }

    /** A w x h JPEG of one colour. */
    static byte[] jpeg(int color, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 95 on one flat colour keeps the decoded pixels close to color.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }
}
