/*
 * Callbacks run inside takePicture and raw is never called, whereas the real camera delivers them
 * later through its event handler.
 */
package stubs;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;

/**
 * Stand-in for the camera device: a Robolectric shadow of android.hardware.Camera. Robolectric's
 * own camera hands takePicture's JPEG callback an empty array; this one calls the shutter callback
 * and then hands the JPEG callback the next picture of the scene that the test put in front of
 * the lens, one picture a shot.
 */
@Implements(Camera.class)
public class ShadowLensCamera extends ShadowCamera {
    private static final Deque<byte[]> scene = new ArrayDeque<byte[]>();

    @RealObject
    private Camera realCamera;

    /** The JPEG pictures that the next shots take, in order. */
    public static void putInFront(byte[]... pictures) {
        scene.clear();
        Collections.addAll(scene, pictures);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback jpeg) {
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(scene.poll(), realCamera);
        }
    }
}
