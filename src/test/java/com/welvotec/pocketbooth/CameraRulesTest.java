/*
 * Unit tests of two camera rules: how FlashController falls back when a requested flash mode is
 * not supported, and how CameraUtils.chooseSize picks a size from a list.
 */
package com.welvotec.pocketbooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.hardware.Camera;

import com.welvotec.pocketbooth.camera.CameraUtils;
import com.welvotec.pocketbooth.camera.PreviewSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CameraRulesTest {
    private static Camera.Parameters flashModes(String supported) {
        // Parameters from Robolectric's shadow camera, with the supported flash list replaced and
        // the mode set to off.
        Camera.Parameters parameters = Camera.open().getParameters();
        parameters.set("flash-mode-values", supported);
        parameters.set("flash-mode", "off");
        return parameters;
    }

    @Test
    public void anUnsupportedFlashModeFallsBackToASupportedOne() {
        FlashController onlyOff = FlashController.create(flashModes("off"));
        // Torch is not offered, so the mode stays off, the only listed one.
        onlyOff.setFlashMode(FlashMode.FLASH_MODE_TORCH);
        assertEquals("off", onlyOff.parameters.getFlashMode());

        FlashController noOn = FlashController.create(flashModes("auto,off"));
        // On is missing, so auto is taken; the supported modes come back in the order of the
        // string.
        noOn.setFlashMode(FlashMode.FLASH_MODE_ON);
        assertEquals("auto", noOn.parameters.getFlashMode());
        assertEquals(Arrays.asList(FlashMode.FLASH_MODE_AUTO, FlashMode.FLASH_MODE_OFF), noOn.getSupportedModes());
    }

    @Test
    public void chooseSizeTakesTheLargestFourToThreeSizeOrNone() {
        PreviewSize wide = new PreviewSize(800, 480);
        PreviewSize small = new PreviewSize(320, 240);
        PreviewSize large = new PreviewSize(640, 480);
        // 800 by 480 is not 4:3, so only 320 by 240 and 640 by 480 qualify and the larger wins; a
        // list with no 4:3 size gives null.
        assertEquals(large, CameraUtils.chooseSize(Arrays.asList(small, wide, large)));
        assertNull(CameraUtils.chooseSize(Collections.singletonList(wide)));
    }
}
