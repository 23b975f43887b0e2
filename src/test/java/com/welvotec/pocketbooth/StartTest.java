/*
 * Checks the first run from the splash screen. The splash must start the booth within the 10000
 * limit of Device.passUntil. Once its preview surface exists, the booth must have opened camera 0
 * and be previewing, with an enabled start button wired to PhotoStartClickListener.
 */
package com.welvotec.pocketbooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashHandsOverToBoothWhichStartsTheBackCameraPreview() throws Exception {
        Device.phone(false);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Device.passUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 10000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Booth.class.getName(), next.getComponent().getClassName());

        Booth booth = Robolectric.buildActivity(Booth.class, next).setup().get();
        Device.createSurface(booth);

        BoothCameraView view = (BoothCameraView) booth.findViewById(R.id.CameraView);
        // Camera 0 is the single back camera that Device.phone(false) provides.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(view.getCamera().getCamera()).isPreviewing());
        View start = booth.findViewById(R.id.PhotoStartButton);
        assertTrue(start.isEnabled());
        assertTrue(shadowOf(start).getOnClickListener() instanceof PhotoStartClickListener);
    }
}
