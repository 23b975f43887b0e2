package com.welvotec.pocketbooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashHandsOverToBoothWhichStartsTheBackCameraPreview() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        Thread.sleep(1600);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Booth.class.getName(), next.getComponent().getClassName());

        Booth booth = Robolectric.buildActivity(Booth.class, next).setup().get();
        BoothCameraView view = (BoothCameraView) booth.findViewById(R.id.CameraView);
        view.surfaceCreated(((SurfaceView) view.getChildAt(0)).getHolder());

        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(view.getCamera().getCamera()).isPreviewing());
        View start = booth.findViewById(R.id.PhotoStartButton);
        assertTrue(start.isEnabled());
        assertTrue(shadowOf(start).getOnClickListener() instanceof BoothButtonClickListener);
    }
}
