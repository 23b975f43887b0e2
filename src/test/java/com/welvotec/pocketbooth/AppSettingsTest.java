/*
 * Robolectric tests of AppSettings over the default shared preferences: the values read when
 * nothing is stored, that observers hear about a camera position only when it really changes, and
 * how a stored flash value that is not recognised is read.
 */
package com.welvotec.pocketbooth;

import static org.junit.Assert.assertEquals;

import com.welvotec.pocketbooth.camera.CameraFacing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {
    @Test
    public void startsFromThePreferenceDefaults() {
        // phone clears the AppSettings singleton, so getInstance below builds a new one over the
        // current preferences.
        Device.phone(false);
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(CameraFacing.CameraFacingBack, settings.getCameraPosition());
        assertEquals(FlashMode.FLASH_MODE_AUTO, settings.getFlashMode());
        assertEquals(StripSize.PhotoStripSize1x4, settings.getFrameFormat());
        assertEquals(ShotDelay.TwoSeconds, settings.getShotDelay());
    }

    @Test
    public void notifiesACameraPositionOnlyWhenItChanges() {
        Device.phone(false);
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        List<Object> heard = new ArrayList<Object>();
        // The observer records the key it is notified with.
        settings.addObserver((observable, key) -> heard.add(key));

        settings.setCameraPosition(CameraFacing.CameraFacingFront);
        settings.setCameraPosition(CameraFacing.CameraFacingFront);
        settings.setCameraPosition(CameraFacing.CameraFacingBack);
        // Three calls but two notifications: the second front request repeats the stored value and
        // is not reported.
        assertEquals(2, heard.size());
        assertEquals(SettingKey.ImageCaptureDevicePosition, heard.get(0));
        assertEquals(CameraFacing.CameraFacingBack, settings.getCameraPosition());
    }

    @Test
    public void theFlashModeIsTheStoredOneOrAutoForAnUnknownValue() {
        Device.phone(false);
        Device.setting("PB_FLASH_CONFIGURATION", "CameraFlashOff");
        AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(FlashMode.FLASH_MODE_OFF, settings.getFlashMode());
        // Written after the instance exists, and the next read already sees it, so getFlashMode
        // reads the stored value on each call.
        Device.setting("PB_FLASH_CONFIGURATION", "CameraFlashStrobe");
        assertEquals(FlashMode.FLASH_MODE_AUTO, settings.getFlashMode());
    }
}
